/* Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not rebuilt): an Activity that keeps the
   package name whose resources the engine's native side would load. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    protected String mPackageName;

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
}
