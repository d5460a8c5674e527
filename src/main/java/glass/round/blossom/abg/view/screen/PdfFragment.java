/*
 * Loads one of four PDFs bundled in the app's assets into a PDFView, chosen by the "pdf" argument.
 * That argument is handed to OptionRouter with this fragment as its OptionTarget. Each option
 * callback sets the title and starts loading its asset, and onDefaultOption pops the fragment. The
 * title bar's back action finishes the activity, and its next action builds an ACTION_SEND intent
 * for one fixed PDF.
 */
package glass.round.blossom.abg.view.screen;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.OptionRouter;
import glass.round.blossom.abg.view.views.TitleBarView;

/**
 * Shows one bundled PDF picked by the int stored under "pdf". It listens to the viewer through the
 * two callbacks loadComplete and onPageChanged, which are left empty.
 */
public class PdfFragment extends BaseFragment implements OnLoadCompleteListener,
        OnPageChangeListener, OptionRouter.OptionTarget, ActionPresenter.ActionView {

    private PDFView pdfView;
    private TitleBarView titleBar;

    /**
     * Caller extras are copied first, so a "pdf" key in them is overridden by the pdf argument.
     */
    public static PdfFragment newInstance(Bundle bundle, int pdf){
        PdfFragment pdfFragment = new PdfFragment();
        Bundle args = new Bundle();
       if(bundle != null)
        args.putAll(bundle);
        args.putInt("pdf", pdf);
        pdfFragment.setArguments(args);
        return pdfFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_display_pdf;
    }

    @Override
    public void onOptionOne() {
        titleBar.setTitle("ABC of ABG");
        pdfView.setBackgroundColor(Color.BLACK);
        // fromAsset names a file in the app's assets folder; the builder options apply only if set
        // before load(), which starts rendering from page 0.
        pdfView.fromAsset("ABC_of_ABG.pdf")
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .spacing(2)
                .load();
    }

    @Override
    protected void initViews(View view) {
        // The title bar and PDFView are found before dispatchOption because the option callbacks
        // use them. With no "pdf" argument the fragment pops itself, and setBackEnabled still runs
        // in both cases.
        if(getArguments() != null && getArguments().containsKey("pdf")) {
            titleBar = findView(R.id.tbv_title);
            titleBar.configureWithIcon(this, R.drawable.back_arrow, null, null);
            pdfView = findView(R.id.pdfView);
            int pdfId = getArguments().getInt("pdf");
            new OptionRouter(this).dispatchOption(pdfId);
        }else{
            getNavigator().popFragment();
        }
        setBackEnabled(true);
    }

    /**
     * Pops this fragment when OptionRouter picks the default option.
     */
    @Override
    public void onDefaultOption() {
        getNavigator().popFragment();
    }

    /**
     * Finishes the hosting activity rather than popping only this fragment.
     */
    @Override
    public void onBackClick() {
        if(getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }

    @Override
    public void onOptionTwo() {
        titleBar.setTitle("ABG Tutor");
        // Only this document labels the next action "Share". onNextClick still runs the same
        // share for any document.
        titleBar.setNextText("Share");
        pdfView.setBackgroundColor(Color.BLACK);
        pdfView.fromAsset("ABG_PPT.pdf")
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .spacing(2)
                .load();
    }

    @Override
    public void onNextClick() {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read this content URI without
        // holding a permission of its own.
        Uri uri = Uri.parse("content://glass.round.blossom.abg.fileprovider/ABG_PPT.pdf");

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Set the MIME type
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // EXTRA_EMAIL carries one empty-string recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});

        // startActivity would throw ActivityNotFoundException if no app accepted the intent, so
        // resolveActivity is checked first and a toast is shown in that case.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "No app available to handle this action", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOptionThree() {
        titleBar.setTitle("ALKALOSIS");
        // Unlike the two documents above, this sets no black background and no spacing(2) call.
        pdfView.fromAsset("Alkalosis.pdf")
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .load();
    }

    @Override
    public void loadComplete(int pageCount) {
    }

    @Override
    public void onOptionFour() {
        titleBar.setTitle("ACIDOSIS");
        // Configured like Alkalosis: no background color and no spacing(2) call.
        pdfView.fromAsset("Acidosis.pdf")
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .load();
    }

    @Override
    public void onTitleClick() {
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
    }


}
