/*
 * Tests the purchase flow from the engine's billing calls to its UpdatePurchase lines. IabHelper's
 * owned set and approveNextPurchase act as the store account. Each test starts from a launched
 * App, and afterwards the account is emptied so that owned items and approvals do not carry into
 * the next test.
 */
package com.g5e.pilotbr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.g5e.pilotbr2.billing.google.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends GameHost {
	private static final String UNLOCK = MarketUtils.UnlockString;

	@After
	public void forgetTheStoreAccount() {
		// These IabHelper fields are static, so they would otherwise outlive the test.
		IabHelper.owned.clear();
		IabHelper.approveNextPurchase = false;
	}

	@Test
	public void purchaseIsCancelledUnlessLetThroughThenTheEngineHasIt() {
		// First reports the unlock as not owned, so the test starts from an unowned state. The
		// lines this produces are discarded.
		Utils.doUpdatePurchase(UNLOCK, false, true);
		idle();
		engine();
		j.BillingHelperBuyFullVersion(3);
		idle();
		// Without approval the store cancels the purchase and the engine hears nothing.
		assertEquals("", engine());

		IabHelper.approveNextPurchase = true;
		j.BillingHelperBuyFullVersion(3);
		idle();
		// Once approved, the buy is fresh, so it goes through entry 1 with start 3.
		assertEquals("libmain: BillingHelperUpdatePurchase1 " + UNLOCK + " 3 -1 true\n", engine());
		// A pause and resume makes App report the buy status, which now reads true.
		controller.pause().resume();
		assertTrue(engine().contains("libmain: AppGetBuyStatus true"));
	}

	@Test
	public void buyingWhatIsOwnedReadsTheInventory() {
		// Lets the work posted during launch finish before the unlock is added to the account.
		idle();
		IabHelper.owned.add(UNLOCK);
		engine();
		j.BillingHelperBuyFullVersion(2);
		idle();
		// Buying an item that is already owned takes the inventory path, entry 2, with start 2.
		assertEquals("libmain: BillingHelperUpdatePurchase2 " + UNLOCK + " 2 12 true\n", engine());
	}

	@Test
	public void restoreFindsNothingOrTheOwnedUnlock() {
		idle();
		engine();
		j.BillingHelperRestorePurchase(4);
		idle();
		// With nothing owned, the restore shows a toast and makes no engine call.
		assertEquals("No records found", ShadowToast.getTextOfLatestToast());
		assertEquals("", engine());

		IabHelper.owned.add(UNLOCK);
		j.BillingHelperRestorePurchase(4);
		idle();
		// With the unlock owned, the restore reports through entry 3.
		assertEquals("libmain: BillingHelperUpdatePurchase3 " + UNLOCK + " 4 12 true\n", engine());
	}

	@Test
	public void activityResultGoesToTheStore() {
		idle();
		j.BillingHelperBuyFullVersion(3);
		// Cleared so that only the lines the result produces are checked.
		ShadowLog.clear();
		// The cancelled result reaches the store that the buy call started, and the store logs a
		// purchase error.
		app.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowLog.getLogsForTag(App.TAG).toString().contains("Error purchasing"));
	}

	@Test
	public void alreadyOwnedShowsTheGamesText() {
		j.UtilsAlreadyOwned();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the game's own STR_ALREADY_PAYD text.
		assertEquals("You already own the full version of the game.", shadowOf(dialog).getMessage());
	}

	@Test
	public void storeLinksOpenAndTheRatingIsLogged() {
		j.MarketUtilsCallRateGame();
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse(MarketUtils.RATE_LINK_GOOGLE), rate.getData());
		// Rating both opens the rate link and logs the RateGame event with that link.
		assertTrue(ShadowLog.getLogsForTag(App.TAG).toString().contains("RateGame, " + MarketUtils.RATE_LINK_GOOGLE));
		j.MarketUtilsOpenUrl("https://example.org/news");
		assertEquals(Uri.parse("https://example.org/news"), shadowOf(app).getNextStartedActivity().getData());
	}
}
