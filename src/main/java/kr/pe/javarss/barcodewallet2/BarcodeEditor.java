/*
 * Wires a barcode editor to its context and layout. init fills the preferences, barcode generator,
 * image store and activity from the context, and registers for view-changed callbacks. When the
 * views are bound, onViewChanged looks them up by id, links the format, generation, scanner and
 * scanner-toggle buttons to the inherited actions, and then draws the card. Instances come only
 * from create.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.manager.FileBarcodeGenerator;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

/**
 * 바코드 편집기
 */
public final class BarcodeEditor extends BarcodeEditorBase implements OnViewChangedListener {

  /**
   * The context passed to create. init reads it, so it must be set before init runs.
   */
  private Context context;

  private BarcodeEditor(Context context) {
    this.context = context;
    // Runs after the context is stored, because every step in init resolves something from it.
    init();
  }

  public static BarcodeEditor create(Context context) {
    return new BarcodeEditor(context);
  }

  private void init() {
    preferences = new AppPreferences(context);
    // Registering here is what makes onViewChanged run once the hosting views are bound.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    barcodeGenerator = FileBarcodeGenerator.getInstance(context);
    barcodeImageStore = ScreenBarcodeLoader.getInstance(context);
    // When the context is not an Activity, activity stays unset and only a warning is logged.
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else {
      Log.w("BarcodeEditor_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
    }
  }

  // ------------------------------------------------------------------------
  // Event Handlers
  // ------------------------------------------------------------------------

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any of these lookups can return null if the layout lacks that id. Each listener below is
    // guarded, so a missing button is skipped.
    numberInput = (EditText) hasViews.findViewById(R.id.edit_card_number);
    barcodePanel = hasViews.findViewById(R.id.layout_barcode_preview);
    barcodeImageView = (ImageView) hasViews.findViewById(R.id.img_barcode);
    barcodeTextView = (TextView) hasViews.findViewById(R.id.txt_barcode_number);
    formatButton = (Button) hasViews.findViewById(R.id.btn_barcode_format);
    scannerPanel = hasViews.findViewById(R.id.layout_manual_generation);
    scannerToggleButton = (Button) hasViews.findViewById(R.id.btn_manual_generation);
    View generationButton = hasViews.findViewById(R.id.btn_barcode_generation);
    View scannerButton = hasViews.findViewById(R.id.btn_scanner);

    if(formatButton != null) formatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  showFormatDialog();
      }
    });
    
    if(generationButton != null) generationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  generateBarcode();
      }
    });
    
    if(scannerButton != null) scannerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  startCameraScan();
      }
    });
    
    if(scannerToggleButton != null) scannerToggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  toggleScannerPanel();
      }
    });
    
    // Runs last because showCard draws into the fields assigned above.
    showCard();
  }
}
