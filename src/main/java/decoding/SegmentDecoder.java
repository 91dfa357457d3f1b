/*
 * Turns a bit stream into text by reading characters in three encodings and switching between them
 * on latch and terminator patterns: numeric digit pairs, a five- or six-bit alphanumeric set, and
 * a five-, seven- or eight-bit mixed set. decodeAll repeats decodeStep, hands each step's text to
 * FieldParser, and carries any leftover digit into the next step as a text prefix. decodeStep
 * clears the shared text buffer and moves the BitCursor. It then lets decodeSegment dispatch on
 * the cursor's mode until a segment reports it finished or no bits are consumed. The cursor's mode
 * persists between steps, so a step starts in whatever mode the previous one left.
 */
package decoding;

import bitstream.BitSource;
import exceptions.InvalidFormatException;
import exceptions.ReadException;

/**
 * One instance serves one decode at a time, since every call mutates the shared cursor and text
 * buffer.
 */
final class SegmentDecoder {
    private final BitSource source;
    /**
     * Tracks the current bit position and the active encoding mode across segments and steps.
     */
    private final BitCursor bits = new BitCursor();
    /**
     * Reused for every step: decodeStep clears it, segment decoders append characters, and results
     * copy it out with toString.
     */
    private final StringBuilder text = new StringBuilder();

    SegmentDecoder(BitSource source) {
        this.source = source;
    }

    /**
     * position is the bit index to start reading at; builder collects parsed fields across all
     * steps and its contents are also the returned text.
     */
    String decodeAll(StringBuilder builder, int position) throws ReadException, InvalidFormatException {
        String remaining = null;

        while (true) {
            DecodedContent content = this.decodeStep(position, remaining);
            // A null parse result adds nothing, but the loop still continues with the step's new
            // position and remainder.
            String fields = FieldParser.parse(content.getText());
            if (fields != null) {
                builder.append(fields);
            }

            // A leftover digit from a numeric block becomes a string that the next step prefixes
            // to its text; without this, that digit would be lost between steps.
            if (content.hasRemaining()) {
                remaining = String.valueOf(content.getRemainingValue());
            } else {
                remaining = null;
            }

            // A step that consumes no bits ends decoding, which keeps the loop from running
            // forever on trailing or undecodable bits.
            if (position == content.getNewPosition()) {
                return builder.toString();
            }

            position = content.getNewPosition();
        }
    }

    /**
     * The result is built from the cursor's final position and the buffer rather than from the
     * segment's own content, so even an unfinished pass returns the bits and text consumed so far;
     * only the remaining digit comes from the segment result, which may be null.
     */
    DecodedContent decodeStep(int position, String remaining) throws InvalidFormatException {
        this.text.setLength(0);
        if (remaining != null) {
            this.text.append(remaining);
        }

        this.bits.setPosition(position);
        DecodedContent content = this.decodeSegment();
        if (content != null && content.hasRemaining()) {
            return new DecodedContent(this.bits.getPosition(), this.text.toString(), content.getRemainingValue());
        } else {
            return new DecodedContent(this.bits.getPosition(), this.text.toString());
        }
    }

    // Reads count bits starting at start, most significant bit first.
    static int readBitsFrom(BitSource source, int start, int count) {
        int value = 0;

        for (int offset = 0; offset < count; ++offset) {
            if (source.isSet(start + offset)) {
                // Subtraction binds tighter than the shift, so the bit at offset lands at weight
                // count - offset - 1; reading 1,0,1 with count 3 sets weights 4 and 1, giving 5.
                value |= 1 << count - offset - 1;
            }
        }

        return value;
    }

    int readBits(int start, int count) {
        return readBitsFrom(this.source, start, count);
    }

    /**
     * Matches three consecutive zero bits; with fewer than three bits left it reports no
     * terminator.
     */
    private boolean isTerminator(int position) {
        int end = position + 3;
        if (end > this.source.size()) {
            return false;
        } else {
            while (position < end) {
                if (this.source.isSet(position)) {
                    return false;
                }

                ++position;
            }

            return true;
        }
    }

    /**
     * Matches the five-bit pattern 00100, but if the stream ends part way through, the bits still
     * present only need to fit that pattern: two trailing zero bits are accepted because the check
     * on bit 2 is never reached.
     */
    private boolean isAlphaLatch(int position) {
        if (position + 1 > this.source.size()) {
            return false;
        } else {
            for (int offset = 0; offset < 5; ++offset) {
                int index = offset + position;
                if (index >= this.source.size()) {
                    return true;
                }

                if (offset == 2) {
                    if (!this.source.isSet(position + 2)) {
                        return false;
                    }
                } else if (this.source.isSet(index)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Matches four zero bits, accepting a shorter all-zero tail at the end of the stream, so a
     * single trailing 0 bit counts as a latch.
     */
    private boolean isNumericLatch(int position) {
        if (position + 1 > this.source.size()) {
            return false;
        } else {
            for (int offset = 0; offset < 4; ++offset) {
                int index = offset + position;
                if (index >= this.source.size()) {
                    return true;
                }

                if (this.source.isSet(index)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Accepts a five-bit value from 5 to 15 (digits and '$'), otherwise a six-bit value from 16 to
     * 62; the value 63 and tails too short to read are rejected.
     */
    private boolean isAlphanumericStart(int position) {
        if (position + 5 > this.source.size()) {
            return false;
        } else {
            int value = this.readBits(position, 5);
            if (value >= 5 && value < 16) {
                return true;
            } else if (position + 6 > this.source.size()) {
                return false;
            } else {
                value = this.readBits(position, 6);
                return value >= 16 && value < 63;
            }
        }
    }

    /**
     * Accepts the same five-bit range, then seven-bit values 64 to 115 for letters and eight-bit
     * values 232 to 252 for punctuation, each only if that many bits remain.
     */
    private boolean isMixedStart(int position) {
        if (position + 5 > this.source.size()) {
            return false;
        } else {
            int value = this.readBits(position, 5);
            if (value >= 5 && value < 16) {
                return true;
            } else if (position + 7 > this.source.size()) {
                return false;
            } else {
                value = this.readBits(position, 7);
                if (value >= 64 && value < 116) {
                    return true;
                } else if (position + 8 > this.source.size()) {
                    return false;
                } else {
                    value = this.readBits(position, 8);
                    return value >= 232 && value < 253;
                }
            }
        }
    }

    /**
     * Near the end, any tail of four to six bits starts a short numeric block; otherwise a block
     * starts unless the next four bits are all zero, the numeric latch pattern.
     */
    private boolean isByteStart(int position) {
        if (position + 7 > this.source.size()) {
            return position + 4 <= this.source.size();
        } else {
            for (int index = position; index < position + 3; ++index) {
                if (this.source.isSet(index)) {
                    return true;
                }
            }

            return this.source.isSet(position + 3);
        }
    }

    /**
     * Reads characters until one is a separator, which finishes the segment, or until no valid
     * character starts. Then a terminator switches to numeric mode and an alpha latch to mixed
     * mode; otherwise mode and position stay as they are.
     */
    private DecodeState decodeAlphanumericSegment() {
        while (this.isAlphanumericStart(this.bits.getPosition())) {
            DecodedChar decodedChar = this.decodeAlphanumericChar(this.bits.getPosition());
            this.bits.setPosition(decodedChar.getNewPosition());
            if (decodedChar.isSeparator()) {
                DecodedContent content = new DecodedContent(this.bits.getPosition(), this.text.toString());
                return new DecodeState(content, true);
            }

            this.text.append(decodedChar.getValue());
        }

        if (this.isTerminator(this.bits.getPosition())) {
            this.bits.advance(3);
            this.bits.setNumericMode();
        } else if (this.isAlphaLatch(this.bits.getPosition())) {
            // A latch cut short by the end of the stream moves the cursor to the end instead of
            // past it.
            if (this.bits.getPosition() + 5 < this.source.size()) {
                this.bits.advance(5);
            } else {
                this.bits.setPosition(this.source.size());
            }

            this.bits.setMixedMode();
        }

        return new DecodeState(false);
    }

    /**
     * Works like the alphanumeric segment except that characters come from the mixed set and the
     * latch leads back to alpha mode.
     */
    private DecodeState decodeMixedSegment() throws InvalidFormatException {
        while (this.isMixedStart(this.bits.getPosition())) {
            DecodedChar decodedChar = this.decodeMixedChar(this.bits.getPosition());
            this.bits.setPosition(decodedChar.getNewPosition());
            if (decodedChar.isSeparator()) {
                DecodedContent content = new DecodedContent(this.bits.getPosition(), this.text.toString());
                return new DecodeState(content, true);
            }

            this.text.append(decodedChar.getValue());
        }

        if (this.isTerminator(this.bits.getPosition())) {
            this.bits.advance(3);
            this.bits.setNumericMode();
        } else if (this.isAlphaLatch(this.bits.getPosition())) {
            if (this.bits.getPosition() + 5 < this.source.size()) {
                this.bits.advance(5);
            } else {
                this.bits.setPosition(this.source.size());
            }

            this.bits.setAlphaMode();
        }

        return new DecodeState(false);
    }

    /**
     * Consumes seven-bit digit pairs while isByteStart allows. On hasSeparator the segment ends,
     * carrying the second digit forward unless isFirstSeparator is also set. On isFirstSeparator
     * alone, the first digit is kept and the second dropped.
     */
    private DecodeState decodeNumericSegment() throws InvalidFormatException {
        while (this.isByteStart(this.bits.getPosition())) {
            NumericBlock numericBlock = this.decodeNumericBlock(this.bits.getPosition());
            this.bits.setPosition(numericBlock.getNewPosition());
            if (numericBlock.hasSeparator()) {
                DecodedContent content = numericBlock.isFirstSeparator()
                        ? new DecodedContent(this.bits.getPosition(), this.text.toString())
                        : new DecodedContent(this.bits.getPosition(), this.text.toString(), numericBlock.getSecondDigit());
                return new DecodeState(content, true);
            }

            this.text.append(numericBlock.getFirstDigit());
            if (numericBlock.isFirstSeparator()) {
                DecodedContent content = new DecodedContent(this.bits.getPosition(), this.text.toString());
                return new DecodeState(content, true);
            }

            this.text.append(numericBlock.getSecondDigit());
        }

        // Four zero bits, or a shorter zero tail, switch to alpha mode and skip the latch bits.
        if (this.isNumericLatch(this.bits.getPosition())) {
            this.bits.setAlphaMode();
            this.bits.advance(4);
        }

        return new DecodeState(false);
    }

    // Decodes segments until one finishes or the position stops advancing.
    private DecodedContent decodeSegment() throws InvalidFormatException {
        DecodeState state;
        boolean finished;
        do {
            int startPosition = this.bits.getPosition();
            if (this.bits.isAlphaMode()) {
                state = this.decodeAlphanumericSegment();
                finished = state.isFinished();
            } else if (this.bits.isMixedMode()) {
                state = this.decodeMixedSegment();
                finished = state.isFinished();
            } else {
                state = this.decodeNumericSegment();
                finished = state.isFinished();
            }

            // A pass that neither read a character nor latched would otherwise repeat forever in
            // the same mode.
            if (startPosition == this.bits.getPosition()) {
                finished = true;
            }
        } while (!finished);

        // When the loop stopped only for lack of progress, this is the content of an unfinished
        // DecodeState, which decodeStep checks for null.
        return state.getContent();
    }

    private DecodedChar decodeAlphanumericChar(int position) {
        int value = this.readBits(position, 5);
        char character;
        // Five-bit 15 gives '$', and 5 to 14 give '0' to '9' by subtracting 5 from the value and
        // adding '0', so 7 gives '2'.
        if (value == 15) {
            return new DecodedChar(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) (value + 48 - 5));
        } else {
            value = this.readBits(position, 6);
            // Six-bit values 32 to 57 map to 'A' to 'Z' by adding 33, so 32 gives 'A' and 57 gives
            // 'Z'.
            if (value >= 32 && value < 58) {
                return new DecodedChar(position + 6, (char) (value + 33));
            } else {
                switch (value) {
                    case 58:
                        character = '*';
                        break;
                    case 59:
                        character = ',';
                        break;
                    case 60:
                        character = '-';
                        break;
                    case 61:
                        character = '.';
                        break;
                    case 62:
                        character = '/';
                        break;
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + value);
                }

                return new DecodedChar(position + 6, character);
            }
        }
    }

    private DecodedChar decodeMixedChar(int position) throws InvalidFormatException {
        int value = this.readBits(position, 5);
        if (value == 15) {
            return new DecodedChar(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) (value + 48 - 5));
        } else {
            value = this.readBits(position, 7);
            // Seven-bit values 64 to 89 become 'A' to 'Z' (value + 1), and 90 to 115 become 'a' to
            // 'z' (value + 7), so 90 gives 'a'.
            if (value >= 64 && value < 90) {
                return new DecodedChar(position + 7, (char) (value + 1));
            } else if (value >= 90 && value < 116) {
                return new DecodedChar(position + 7, (char) (value + 7));
            } else {
                char character;
                // Eight-bit codes 232 to 252 select punctuation and space; any other code is
                // rejected as a format error.
                switch (this.readBits(position, 8)) {
                    case 232:
                        character = '!';
                        break;
                    case 233:
                        character = '\"';
                        break;
                    case 234:
                        character = '%';
                        break;
                    case 235:
                        character = '&';
                        break;
                    case 236:
                        character = '\'';
                        break;
                    case 237:
                        character = '(';
                        break;
                    case 238:
                        character = ')';
                        break;
                    case 239:
                        character = '*';
                        break;
                    case 240:
                        character = '+';
                        break;
                    case 241:
                        character = ',';
                        break;
                    case 242:
                        character = '-';
                        break;
                    case 243:
                        character = '.';
                        break;
                    case 244:
                        character = '/';
                        break;
                    case 245:
                        character = ':';
                        break;
                    case 246:
                        character = ';';
                        break;
                    case 247:
                        character = '<';
                        break;
                    case 248:
                        character = '=';
                        break;
                    case 249:
                        character = '>';
                        break;
                    case 250:
                        character = '?';
                        break;
                    case 251:
                        character = '_';
                        break;
                    case 252:
                        character = ' ';
                        break;
                    default:
                        throw InvalidFormatException.getInstance();
                }

                return new DecodedChar(position + 8, character);
            }
        }
    }

    private NumericBlock decodeNumericBlock(int position) throws InvalidFormatException {
        // A full block is seven bits; a shorter tail of at least four bits, as isByteStart
        // ensures, is read as four bits and moves the cursor to the end of the stream.
        if (position + 7 > this.source.size()) {
            int value = this.readBits(position, 4);
            // In the short form, 0 fills both digits with 10, the one value outside 0 to 9, and a
            // nonzero value v gives digit v - 1 followed by 10.
            if (value == 0) {
                return new NumericBlock(this.source.size(), 10, 10);
            } else {
                return new NumericBlock(this.source.size(), value - 1, 10);
            }
        } else {
            int value = this.readBits(position, 7);
            // isByteStart ensures one of the first four bits is set, so the value is at least 8;
            // subtracting 8 and splitting by 11 yields two values from 0 to 10, e.g. 20 gives 1
            // and 1, and 127 gives 10 and 9.
            int firstDigit = (value - 8) / 11;
            value = (value - 8) % 11;
            return new NumericBlock(position + 7, firstDigit, value);
        }
    }
}
