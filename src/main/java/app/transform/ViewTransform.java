package app.transform;

/**
 * A translation, scale and rotation applied to a view, as app.geometry.RectTransforms computes it.
 */
public class ViewTransform {
    public float translateX;
    public float translateY;
    public float scale;
    public float rotate;

    public ViewTransform(float translateX, float translateY, float scale, float rotate) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.rotate = rotate;
    }
}
