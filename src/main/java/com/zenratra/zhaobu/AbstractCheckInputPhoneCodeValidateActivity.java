/*
 * Base screen for a form that takes a phone number and a verification code. onCreate sets the
 * shared layout, sends clicks on both buttons to one listener and links the next button to both
 * inputs through ButtonEnabler. Subclasses supply onCodeRequested and onCodeValidated, and may
 * change the title, the next-button text and the top margin.
 */
package com.zenratra.zhaobu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.helper.ButtonEnabler;

/**
 * 温馨提示<br/>
 * 子类须实现 onCodeRequested(String) 与 onCodeValidated(String, String)，<br/>
 * 可覆盖 getTitleString()、getNextButtonText() 与 isTopMarginRemoved()（默认 false）
 */

public abstract class AbstractCheckInputPhoneCodeValidateActivity extends AbstractBaseActivity {

  protected EditText phoneInput;
  protected EditText codeInput;
  protected Button getCodeButton;
  protected Button nextButton;

  /**
   * The get-code and next buttons share this one listener, created with this activity.
   */
  private final View.OnClickListener clickListener = new PhoneCodeClickListener(this);

  protected String getTitleString() {
    return getString(R.string.text_loading);
  }

  protected String getNextButtonText() {
    return getString(R.string.text_loading);
  }

  protected boolean isTopMarginRemoved() {
    return false;
  }

  /**
   * Returns trimmed text, and works only after onCreate has found the input views; getCode has the
   * same rule.
   */
  public final String getPhone() {
    return phoneInput.getText().toString().trim();
  }

  public final String getCode() {
    return codeInput.getText().toString().trim();
  }

  public void disableGetCodeButton() {
    getCodeButton.setText(R.string.text_geting);
    getCodeButton.setEnabled(false);
  }

  protected abstract void onCodeRequested(String phone);

  protected abstract void onCodeValidated(String phone, String code);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before the base onCreate runs, so the views already exist during base
    // setup and the lookups below.
    super.setContentView(R.layout.input_phone_code_validate);
    super.onCreate(savedInstanceState);

    phoneInput = (EditText) findViewById(R.id.input_phone);
    codeInput = (EditText) findViewById(R.id.input_code);
    getCodeButton = (Button) findViewById(R.id.button_getcode);
    nextButton = (Button) findViewById(R.id.button_next);

    getNavigationBar().titleText.setText(getTitleString());
    getNavigationBar().showBackButton();

    getCodeButton.setOnClickListener(clickListener);
    nextButton.setText(getNextButtonText());
    nextButton.setOnClickListener(clickListener);

    ButtonEnabler.create(nextButton, phoneInput, codeInput);

    if (isTopMarginRemoved()) {
      View phoneInputCell = findViewById(R.id.cell_input_phone);
      // The cast requires the phone cell's parent to be a LinearLayout.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phoneInputCell.getLayoutParams();
      params.topMargin = 0;
      phoneInputCell.setLayoutParams(params);
    }
    // The base onCreate has already created the media helper, so this returns the same instance.
    getMediaHelper();
  }

  /**
   * Public callback bound to this activity, created when the instance is constructed.
   */
  public DelegatingCallback callback = new GetCodeCallback(this);
}
