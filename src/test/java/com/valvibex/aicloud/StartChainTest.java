package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.valvibex.aicloud.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start chain: splash, security code when one is set, terms and change log, then the wizard. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	private final Device device = new Device();

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void firstStartShowsTermsThenChangeLogThenWizard() {
		device.launch(LogoActivity.class);
		assertTrue(device.runUntil(EulaActivity.class, 6000));
		assertTrue(device.screen(), device.screen().contains(text(R.string.lang_EULA_TitleBar)));
		assertTrue(device.click(text(R.string.lang_EULA_ButtonAgree)));
		assertTrue(device.screen(), device.screen().contains(text(R.string.lang_EULA_ChangeLog)));
		assertTrue(device.click(text(R.string.lang_EULA_OK)));
		// no saved router and the wizard not switched off: the wizard's first page
		assertTrue(device.screen(), device.runUntil(WizardActivity_1.class, 3000));
	}

	@Test
	public void savedSecurityCodeIsAskedAndAWrongOneRefused() {
		Device.termsRead()
				.putString("SecurityCode", "2468").putBoolean("FirstSecurityCode", false).commit();
		device.launch(LogoActivity.class);
		assertTrue(device.runUntil(EnterPasswdActivity.class, 6000));
		Activity prompt = device.top();
		View incorrect = prompt.findViewById(R.id.EnterPasswd_incorrectTextView);
		assertTrue(device.type("EnterPasswd_editText", "1111"));
		prompt.findViewById(R.id.EnterPasswd_imageButton).performClick();
		device.run(200);
		assertEquals(View.VISIBLE, incorrect.getVisibility());
		assertTrue(device.top() instanceof EnterPasswdActivity);
		assertTrue(device.type("EnterPasswd_editText", "2468"));
		prompt.findViewById(R.id.EnterPasswd_imageButton).performClick();
		// the terms were read before, so the right code leads on to the wizard
		assertTrue(device.screen(), device.runUntil(WizardActivity_1.class, 3000));
	}
}
