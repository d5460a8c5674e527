/*
 * Covers the document screens opened by number: PDF pages, the image page, and the info page that
 * links to two PDFs. It also tests sharing the tutor PDF and the content provider that serves it.
 * Each test starts AbgFragmentActivity on a screen number and reads views from whichever fragment
 * is shown. Invalid arguments passed to the PDF and image fragments are checked to fall back to
 * the screen already shown.
 */
package glass.round.blossom.abg.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.pdfshare.AssetsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * The content URI for the tutor PDF; its authority is the one the provider is registered under
     * below.
     */
    private static final Uri TUTOR = Uri.parse("content://glass.round.blossom.abg.fileprovider/ABG_PPT.pdf");

    /**
     * Searches only the current fragment's view, so the title bar found is that screen's own.
     */
    private static <T extends View> T inScreen(AbgFragmentActivity activity, int id) {
        return AppTestSupport.shown(activity).getView().findViewById(id);
    }

    private static String title(AbgFragmentActivity activity) {
        return ((TextView) inScreen(activity, R.id.tv_title)).getText().toString();
    }

    @Test
    public void eachPdfOpensItsAssetUnderItsTitle() {
        String[] titles = {"ABC of ABG", "ABG Tutor", "ALKALOSIS", "ACIDOSIS"};
        // Screen numbers in the same order as their titles.
        int[] numbers = {3, 4, 6, 7};
        for (int i = 0; i < numbers.length; i++) {
            AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(numbers[i]));
            assertEquals(titles[i], title(activity));
            // A page count of 1 shows the asset was found and loaded.
            assertEquals(1, ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount());
        }
    }

    @Test
    public void tutorSharesThePdfOrSaysNoAppTakesIt() throws Exception {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(4));
        TextView share = inScreen(activity, R.id.tv_next);
        assertEquals("Share", share.getText().toString());
        // With no app taking a PDF send, the click shows a toast and starts nothing.
        inScreen(activity, R.id.fl_next).performClick();
        assertEquals("No app available to handle this action", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers an activity for ACTION_SEND with a PDF type, so the second click resolves and
        // starts it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        inScreen(activity, R.id.fl_next).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream is the provider URI, not a file path.
        assertEquals(TUTOR, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unknownPdfGoesBackAndBackIconFinishes() {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(3));
        PdfFragment abc = (PdfFragment) AppTestSupport.shown(activity);
        // Number 9 is not a PDF this fragment knows, so it goes back and the earlier fragment is
        // shown again.
        activity.getFragmentNavigator().showFragmentInContainer(PdfFragment.newInstance(null, 9));
        AppTestSupport.idle();
        assertEquals(abc, AppTestSupport.shown(activity));

        // The back icon finishes the activity, since there is no earlier screen.
        inScreen(activity, R.id.fl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void providerAnswersNameSizeAndOpensTheAsset() throws Exception {
        // Registers the provider under the authority that TUTOR uses, so the resolver calls below
        // reach it.
        Robolectric.setupContentProvider(AssetsProvider.class, "glass.round.blossom.abg.fileprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long size;
        // The asset's length is read from the opened descriptor, then compared with the SIZE
        // column from the query.
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(TUTOR, "r")) {
            size = fd.getLength();
        }
        try (Cursor cursor = resolver.query(TUTOR, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ABG_PPT.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertTrue(size > 0);
        }
        assertEquals("application/pdf", resolver.getType(TUTOR));
    }

    @Test
    public void imageScreenShowsAlkalosisAndAnUnknownChoiceGoesBack() {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(2));
        assertEquals("ALKALOSIS", title(activity));
        ImageView image = activity.findViewById(R.id.photo_view);
        // The drawable has to come from the alkalosis resource, not just from any image.
        assertEquals(R.drawable.alkalosis, shadowOf(image.getDrawable()).getCreatedFromResId());

        DisplayImageFragment first = (DisplayImageFragment) AppTestSupport.shown(activity);
        // Choice 3 is not an image this fragment shows, so it goes back and the first fragment
        // stays.
        activity.getFragmentNavigator().showFragmentInContainer(DisplayImageFragment.newInstance(null, 3));
        AppTestSupport.idle();
        assertEquals(first, AppTestSupport.shown(activity));
    }

    @Test
    public void infoAndAlgoShowsAuthorsAndOpensTheTwoPdfs() {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(8));
        assertEquals("Info and Algo", title(activity));
        String authors = ((TextView) activity.findViewById(R.id.tv_info_algo_explanation)).getText().toString();
        assertTrue(authors.startsWith("Authors:"));
        activity.findViewById(R.id.tv_alkolosis).performClick();
        // The two links start the PDF screens 6 and 7, the same numbers that the first test opens
        // as ALKALOSIS and ACIDOSIS.
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("fragment", -1));
        activity.findViewById(R.id.tv_acidosis).performClick();
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("fragment", -1));
    }
}
