package com.quararex.ghome.cocos2d;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeSdkHelperTest {
	@Test
	public void channelCode() {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		NativeSdkHelper.call(14, "marketCode=abc");
		assertEquals("channelCode=abc", NativeSdkHelper.callWithReturn(16, ""));
	}
}
