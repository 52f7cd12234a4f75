package com.zenratra.zhaobu.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.bellatro.android.util.StringUtils;

/**
 * Enables a button only while every watched field holds non-blank text.
 */
public class ButtonEnabler implements TextWatcher {
  private Button button;

  private EditText[] editTexts;
  
  public ButtonEnabler(Button paramButton, EditText... paramVarArgs) {
    this.button = paramButton;
    this.editTexts = paramVarArgs;
    // Registered on every field, so each edit re-evaluates the button state.
    for (EditText anArrayOfEditText : this.editTexts) {
        anArrayOfEditText.addTextChangedListener(this);
    }
    updateButtonState();
  }
  
  public static final ButtonEnabler create(Button paramButton, EditText... paramVarArgs) { return new ButtonEnabler(paramButton, paramVarArgs); }
  
  public final void updateButtonState() {
    // The button starts disabled, so with no fields it stays disabled.
    this.button.setEnabled(false);
    if ((this.button == null) || (this.editTexts == null) || (this.editTexts.length <= 0))
      return ;
    EditText[] arrayOfEditText = this.editTexts;
    boolean bool = true;

      for (EditText anArrayOfEditText : arrayOfEditText) {
      // Once one field is blank the result stays false, e.g. "a", " ", "b" leaves the button
      // disabled.
      if ((bool) && (StringUtils.isNotEmpty(anArrayOfEditText.getText().toString().trim())))
          bool = true;
      else
          bool = false;
      }
    this.button.setEnabled(bool);
  }
  
  public void afterTextChanged(Editable paramEditable) {}
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) { updateButtonState(); }
}
