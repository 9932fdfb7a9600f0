/*
 * Opens catalogue buildings from the tabs and checks the detail screen: its texts, the image
 * flipper, the read-more toggle, the social links and the premium lock. For the premium case the
 * test sets InAppPurchaseService's private bp field to PaidBillingProcessor by reflection and
 * calls onBillingInitialized, after which a reopened detail shows the add button. The After hook
 * resets the static MainActivity.isPremium flag so a paid state does not carry into other tests.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.Service.Implement.InAppPurchaseService;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screen of a catalogue building. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Test-only: a billing processor that owns "premium", as after a purchase. */
    private static class PaidBillingProcessor extends BillingProcessor {
        /**
         * Passes a fixed key "test" to the library's processor; only isPurchased is overridden.
         */
        PaidBillingProcessor(Context context, IBillingHandler handler) {
            super(context, "test", handler);
        }

        @Override
        public boolean isPurchased(String productId) {
            // Reports only the product id "premium" as bought; every other id is unpaid.
            return "premium".equals(productId);
        }
    }

    @After
    public void unpaid() {
        MainActivity.isPremium = false;
    }

    private static View openDetail(MainActivity activity, String tab, String name) {
        AppRunner.itemNamed(AppRunner.tabGrid(activity, tab), name).performClick();
        // The detail opened by the tap is the top fragment, whose view is returned.
        return AppRunner.top(activity).getView();
    }

    @Test
    public void showsTheBuildingFlipsItsImagesAndExpandsItsDescription() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        View detail = openDetail(activity, "castle", "Stone Tower");

        assertEquals("Stone Tower", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Cleo", ((TextView) detail.findViewById(R.id.txtAuthor)).getText().toString());
        TextView desc = detail.findViewById(R.id.txtDesc);
        assertEquals("A short tower of stone bricks with a glass top.", desc.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAddMap).getVisibility());

        ViewFlipper flipper = detail.findViewById(R.id.myflipper);
        // This building has three images; swipe left shows the next one and swipe right goes back
        // to the first.
        assertEquals(3, flipper.getChildCount());
        detail.findViewById(R.id.swipe_left).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        detail.findViewById(R.id.swipe_right).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        // The description is short, so the read-more label stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.txtReadMore).getVisibility());

        // The social icons are bound through ButterKnife.
        shadowOf(activity).clearNextStartedActivities();
        detail.findViewById(R.id.ic_facebook).performClick();
        // The Facebook icon opens a link with the fb scheme, and the YouTube icon a web link on
        // the YouTube host.
        assertEquals("fb", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        AppRunner.top(activity);
        detail.findViewById(R.id.ic_youtube).performClick();
        assertEquals("www.youtube.com", shadowOf(activity).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void aLongDescriptionOpensAndClosesWithReadMore() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        View detail = openDetail(activity, "castle", "Golden Statue");
        TextView desc = detail.findViewById(R.id.txtDesc);
        TextView readMore = detail.findViewById(R.id.txtReadMore);
        assertEquals(View.VISIBLE, readMore.getVisibility());

        readMore.performClick();
        // Expanding lifts the line limit to 1000 and collapsing sets it back to 2, and the label
        // switches with each tap.
        assertEquals(1000, desc.getMaxLines());
        assertEquals("Read less...", readMore.getText().toString());
        readMore.performClick();
        assertEquals(2, desc.getMaxLines());
        assertEquals("Read more...", readMore.getText().toString());
    }

    @Test
    public void aPremiumBuildingStaysLockedUnlessPaid() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        View detail = openDetail(activity, "house", "Brick Cottage");
        // This building is premium, so the add button is hidden; tapping buy here does not set the
        // premium flag, and the buy button stays.
        assertEquals(View.GONE, detail.findViewById(R.id.btnAddMap).getVisibility());
        detail.findViewById(R.id.btnBuyPremium).performClick();
        AppRunner.top(activity);
        assertFalse(MainActivity.isPremium);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnBuyPremium).getVisibility());

        InAppPurchaseService billing = (InAppPurchaseService) activity.inAppBillingService;
        // The processor sits in the private field bp, so it is replaced by reflection.
        Field processor = InAppPurchaseService.class.getDeclaredField("bp");
        processor.setAccessible(true);
        processor.set(billing, new PaidBillingProcessor(activity, billing));
        // Signalling that billing is ready makes the service check purchases with the new
        // processor, which reports premium.
        billing.onBillingInitialized();
        // Back leaves the detail so that reopening it reads the paid state.
        activity.onBackPressed();
        detail = openDetail(activity, "house", "Brick Cottage");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAddMap).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnBuyPremium).getVisibility());
    }
}
