/*
 * Bundles the optional animatable parts of a transform and hands the whole set to a transform
 * keyframe animation. The parts are path, position, rotation, scale, mode, opacity, start opacity,
 * skew and skew angle. Any of them may be null, and the no-argument constructor leaves all of them
 * null. As a content model it yields no drawable content. Only createAnimation turns it into
 * something that runs, and that animation reads the parts back through the getters.
 */
package animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class AnimatableTransform implements ContentModel {
    @Nullable
    private final AnimatablePathValue path;
    /**
     * Typed as the general point value, so either an AnimatablePathValue or an
     * AnimatableSplitPathValue can be supplied.
     */
    @Nullable
    private final AnimatableValue<PointF, PointF> position;
    @Nullable
    private final AnimatableScaleValue rotation;
    @Nullable
    private final AnimatableFloatValue scale;
    @Nullable
    private final AnimatableIntegerValue mode;
    @Nullable
    private final AnimatableFloatValue opacity;
    @Nullable
    private final AnimatableFloatValue startOpacity;
    @Nullable
    private final AnimatableFloatValue skew;
    @Nullable
    private final AnimatableFloatValue skewAngle;

    /**
     * Passes nine nulls, matching the order of the full constructor's parameters.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Passes this model itself rather than copies of its parts, and each call builds a new
     * animation.
     */
    public TransformKeyframeAnimation createAnimation() {
        return new TransformKeyframeAnimation(this);
    }

    @Nullable
    public AnimatablePathValue getPath() {
        return path;
    }

    @Nullable
    public AnimatableFloatValue getStartOpacity() {
        return startOpacity;
    }

    @Nullable
    public AnimatableIntegerValue getMode() {
        return mode;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public AnimatableFloatValue getScale() {
        return scale;
    }

    @Nullable
    public AnimatableScaleValue getRotation() {
        return rotation;
    }

    @Nullable
    public AnimatableFloatValue getSkew() {
        return skew;
    }

    @Nullable
    public AnimatableFloatValue getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public AnimatableFloatValue getOpacity() {
        return opacity;
    }

    /**
     * Stores each argument as given with no checks, so a null argument simply means that part is
     * absent.
     */
    public AnimatableTransform(@Nullable AnimatablePathValue path,
                               @Nullable AnimatableValue<PointF, PointF> position,
                               @Nullable AnimatableScaleValue rotation,
                               @Nullable AnimatableFloatValue scale,
                               @Nullable AnimatableIntegerValue mode,
                               @Nullable AnimatableFloatValue opacity,
                               @Nullable AnimatableFloatValue startOpacity,
                               @Nullable AnimatableFloatValue skew,
                               @Nullable AnimatableFloatValue skewAngle) {
        this.path = path;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.mode = mode;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }

    /**
     * Always returns null, whatever drawable or layer is passed, so the transform adds no content
     * of its own.
     */
    @Override
    @Nullable
    public Content toContent(LottieDrawable lottieDrawable, BaseLayer layer) {
        return null;
    }
}
