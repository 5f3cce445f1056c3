/* Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine and its renderer are not rebuilt): a
   GLSurfaceView from the layout that keeps the text field handed to it. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    protected Cocos2dxEditText mTextField;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(Cocos2dxEditText textField) {
        mTextField = textField;
    }
}
