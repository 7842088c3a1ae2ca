package cn.ixletro.plus.tools.image.selector.crop;

/**
 * A callback for onDrag, onFling, and onScale gestures.
 */

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
