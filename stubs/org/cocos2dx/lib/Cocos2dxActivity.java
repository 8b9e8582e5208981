/*
 * Stand-in for the Cocos2d-x engine's activity (the engine itself is native and not rebuilt here).
 * Where the engine would put its GL surface, this shows one plain solid view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View surface = new View(this);
		surface.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
		setContentView(surface);
	}
}
