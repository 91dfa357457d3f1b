package marquee;

/** One line of MarqueeTextView; content may hold simple HTML (font colour). */
public class MarqueeItem {
    public String content;
}
