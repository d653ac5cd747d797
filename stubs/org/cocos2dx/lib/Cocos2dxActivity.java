// Stand-in for the Cocos2d-x engine's activity: a plain Activity showing one plain view
// where the game's GL surface would be. No native library is loaded.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(0xFF1E88E5);
        setContentView(view);
    }
}
