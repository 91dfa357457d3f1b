/*
 * Builds a point animation from two separate float values, one for x and one for y. Each axis
 * makes its own float animation, and the split-dimension animation combines the two. The value is
 * static only when both axes are. It keeps no point keyframes of its own, so asking for them
 * throws UnsupportedOperationException.
 */
package animation;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

public class AnimatableSplitPathValue implements AnimatableValue<PointF, PointF> {

    private final AnimatableFloatValue xDimension;
    private final AnimatableFloatValue yDimension;

    public AnimatableSplitPathValue(AnimatableFloatValue xDimension, AnimatableFloatValue yDimension) {
        this.xDimension = xDimension;
        this.yDimension = yDimension;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Each call creates fresh float animations for both axes, so two animations built from
        // this value share no axis state.
        return new SplitDimensionPathKeyframeAnimation(xDimension.createAnimation(), yDimension.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        return this.xDimension.isStatic() && this.yDimension.isStatic();
    }
}
