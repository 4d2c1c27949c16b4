/*
 * Edits a card's barcode. It holds the current BarcodeData and the chosen BarcodeFormat, shows the
 * barcode image and number, and checks both before CardEditActivity saves the card. Barcode data
 * comes from the card in setup, from restoreState after recreation, from generateBarcode when the
 * user types a number, or from onScanResult after a ZXing scan, which fills the input and then
 * calls generateBarcode. validateInput requires the shown image to match the current input text
 * and format, so any edit made after generating needs another generateBarcode. applyToCard then
 * copies the number and format index into the card and saves the image.
 */
package kr.pe.javarss.barcodewallet2;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import kr.pe.javarss.barcodewallet2.common.CardListController;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.common.Lazy;
import kr.pe.javarss.barcodewallet2.manager.BarcodeGenerator;
import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.model.BarcodeData;
import kr.pe.javarss.barcodewallet2.model.BarcodeFormats;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.CardUtils;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.PermissionUtils;
import kr.pe.javarss.barcodewallet2.util.ViewUtils;

/**
 * 바코드 번호 편집기.
 */
public class BarcodeEditorBase extends CardListController {

    /**
     * Equal to the request code IntentIntegrator uses, so onScanResult parses the same result that
     * CardEditActivity routes here.
     */
    private static final int REQUEST_SCAN_BARCODE = IntentIntegrator.REQUEST_CODE;

    AppPreferences preferences;

    View barcodePanel;
    TextView barcodeTextView;
    ImageView barcodeImageView;
    EditText numberInput;
    View scannerPanel;
    Button scannerToggleButton;
    Button formatButton;

    BarcodeGenerator barcodeGenerator;
    BarcodeImageLoader barcodeImageStore;

    /**
     * Null until a card with an image path is loaded, a barcode is generated or state is restored;
     * a failed generation sets it back to null.
     */
    private BarcodeData barcode;
    /**
     * The format used for the next generation. It can differ from barcode.format until
     * generateBarcode runs again, which validateInput catches.
     */
    private BarcodeFormat barcodeFormat;
    Activity activity;

    /**
     * For a recreated activity this must run before showCard, because showCard then reloads the
     * image from the restored barcode.imagePath.
     */
    public void restoreState(Bundle savedInstanceState) {
        barcode = savedInstanceState.getParcelable("barcode");
        barcodeFormat = (BarcodeFormat) savedInstanceState.getSerializable("barcodeFormat");
    }

    public void saveState(Bundle outState) {
        outState.putParcelable("barcode", barcode);
        outState.putSerializable("barcodeFormat", barcodeFormat);
    }

    @Override
    public void setup(boolean recreated, Lazy<Card> cardAccessor) {
        super.setup(recreated, cardAccessor);

        // After recreation the restored state is kept and the card is not read again.
        if (isActivityRecreated()) {
            return;
        }
        // Only a card that has an image path gets a BarcodeData. A new card leaves both barcode
        // and barcodeFormat null, and setFormat later turns the null format into the default one.
        if (!TextUtils.isEmpty(this.cardAccessor.get().barcodeImagePath)) {
            barcode = new BarcodeData();
            barcode.contents = this.cardAccessor.get().barcodeNumber;
            barcode.format = BarcodeFormats.getFormat(this.cardAccessor.get().barcodeFormatIndex);
            barcodeFormat = barcode.format;
        }
    }

    @Override
    protected void showCard() {
        // setFormat runs first, so the format button and input type are set even when no barcode
        // exists.
        setFormat(barcodeFormat);

        if (barcode != null) {
            barcodePanel.setVisibility(View.VISIBLE);

            numberInput.setText(barcode.contents);
            barcodeTextView.setText(CardUtils.formatCardNumber(barcode.contents));

            // After recreation the image reloads from the saved path. Otherwise it loads from the
            // card, and the path it used is recorded in imagePath.
            if (isActivityRecreated()) {
                barcodeImageStore.load(barcode.imagePath, ImageSize.VIEW).into(barcodeImageView);
            } else {
                barcode.imagePath = barcodeImageStore.load(cardAccessor.get(), ImageSize.VIEW)
                        .into(barcodeImageView).getPath();
            }
        }
    }

    boolean applyToCard() {
        // Assumes validateInput has passed, so barcode is non-null. The number and format index
        // are written before the image save, so they stay on the card even when the save fails.
        cardAccessor.get().barcodeNumber = barcode.contents;
        cardAccessor.get().barcodeFormatIndex = BarcodeFormats.indexOfFormat(barcode.format);

        if (!barcodeImageStore.saveBarcodeImage(cardAccessor.get(), barcode.imagePath)) {
            MessageUtils.showToastResource(R.string.fail_barcode_image_save);
            return false;
        }

        return true;
    }

    boolean validateInput() {
        // Checks run in order and stop at the first failure, each showing its own toast.
        if (barcode == null || TextUtils.isEmpty(barcode.imagePath)) {
            MessageUtils.showToastResource(R.string.warn_barcode_image_empty);
            return false;
        }

        if (ViewUtils.isEmpty(numberInput)) {
            MessageUtils.showToastResource(R.string.warn_card_number_empty);
            return false;
        }

        // Spaces are stripped before comparing, so input "1234 5678" matches contents "12345678";
        // any other difference means the number was edited after the image was made.
        String editedContents = ViewUtils.getTextWithoutSpaces(numberInput);
        if (!editedContents.equals(barcode.contents)) {
            MessageUtils.showToastResource(R.string.warn_card_number_changed);
            return false;
        }

        // Comparing references works because BarcodeFormat is an enum.
        if (barcodeFormat != barcode.format) {
            MessageUtils.showToast(activity.getString(
                    R.string.warn_barcode_format_changed, barcode.format.name(), barcodeFormat.name()));
            return false;
        }

        return true;
    }

    void showFormatDialog() {
        // The checked item is the current format's index, and the title names the default format.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_barcode_format, BarcodeFormats.defaultFormat.name()))
                .setSingleChoiceItems(BarcodeFormats.getFormatNames(),
                        BarcodeFormats.indexOfFormat(barcodeFormat),
                        FormatClickListener.create(this))
                .show();
    }

    void onFormatChosen(DialogInterface dialog, int which) {
        setFormat(BarcodeFormats.getFormat(which));
        dialog.dismiss();
    }

    private void setFormat(BarcodeFormat format) {
        // A null format, as for a new card, falls back to BarcodeFormats.defaultFormat.
        barcodeFormat = (format == null) ? BarcodeFormats.defaultFormat : format;
        formatButton.setText(barcodeFormat.name());

        updateInputType(barcodeFormat);
    }

    private void updateInputType(BarcodeFormat format) {
        // Formats that take only digits get a number keyboard; all others accept any text.
        int type = BarcodeFormats.isNumericOnly(format) ?
                InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        numberInput.setInputType(type);
    }

    void generateBarcode() {
        if (ViewUtils.isEmpty(numberInput)) {
            MessageUtils.showToastResource(R.string.warn_card_number_empty);
        } else {
            // The input is sent without spaces. A null result means generation failed: the
            // previous barcode is discarded and the panel is hidden.
            barcode = barcodeGenerator.generate(
                    ViewUtils.getTextWithoutSpaces(numberInput), barcodeFormat);

            if (barcode == null) {
                MessageUtils.showToastResource(R.string.fail_barcode_generation);
                barcodePanel.setVisibility(View.INVISIBLE);
            } else {
                barcodePanel.setVisibility(View.VISIBLE);

                barcodeTextView.setText(CardUtils.formatCardNumber(barcode.contents));
                barcodeImageStore.load(barcode.imagePath, ImageSize.VIEW)
                        .into(barcodeImageView);

                ViewUtils.hideKeyboard(numberInput);
            }
        }
    }

    void startCameraScan() {
        // The camera permission check receives CameraPermissionAction as its follow-up step;
        // requestCameraPermission leads through ScannerStartAction to launchScanner.
        PermissionUtils.checkCameraPermission(activity, preferences,
                CameraPermissionAction.create(this));
    }

    void requestCameraPermission() {
        PermissionUtils.requestPermissions(activity, ScannerStartAction.create(this),
                Manifest.permission.CAMERA);
    }

    final void launchScanner() {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        // Only one-dimensional barcode types are offered to the scanner; the beep is off and the
        // screen orientation is not locked.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.initiateScan();
    }

    void onScanResult(int resultCode, Intent data) {
        // Contents are null when the scan was cancelled, and in that case the input and the format
        // stay as they were.
        IntentResult result = IntentIntegrator.parseActivityResult(REQUEST_SCAN_BARCODE, resultCode, data);
        if (result != null && result.getContents() != null) {
            numberInput.setText(result.getContents());
            // valueOf needs the scanner's format name to be an exact enum constant name, such as
            // EAN_13; any other name throws IllegalArgumentException.
            setFormat(BarcodeFormat.valueOf(result.getFormatName()));
            MessageUtils.showToastResource(R.string.success_barcode_scanning);

            // Generating right away makes the image, contents and format agree, so validateInput
            // passes without another tap.
            generateBarcode();
        }
    }

    void toggleScannerPanel() {
        // Hiding fades the panel out over 200 ms and sets it to GONE only when the fade ends.
        // Showing makes it visible at alpha 0 first and then fades it in over 400 ms. The arrow
        // icon flips at the end of each animation.
        if (scannerPanel.getVisibility() == View.VISIBLE) {
            scannerPanel.animate().alpha(0f).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scannerPanel.setVisibility(View.GONE);
                            scannerToggleButton.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.ic_arrow_drop_down_black, 0);
                        }
                    });
        } else {
            scannerPanel.setVisibility(View.VISIBLE);
            scannerPanel.setAlpha(0);
            scannerPanel.animate().alpha(1f).setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scannerToggleButton.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.ic_arrow_drop_up_black, 0);
                        }
                    });
        }
    }
}
