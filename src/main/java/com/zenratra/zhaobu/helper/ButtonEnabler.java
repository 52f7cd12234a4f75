/*
 * Keeps a button enabled only while every watched EditText holds non-blank text. The constructor
 * registers itself as a watcher on each field and sets the initial state, and each text change
 * then recomputes the state across all fields.
 */
package com.zenratra.zhaobu.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.bellatro.android.util.StringUtils;

public class ButtonEnabler implements TextWatcher {
  private Button button;

  private EditText[] editTexts;
  
  public ButtonEnabler(Button button, EditText... editTexts) {
    this.button = button;
    this.editTexts = editTexts;
    for (EditText editText : this.editTexts) {
        editText.addTextChangedListener(this);
    }
    updateButtonState();
  }
  
  public static final ButtonEnabler create(Button button, EditText... editTexts) { return new ButtonEnabler(button, editTexts); }
  
  public final void updateButtonState() {
    this.button.setEnabled(false);
    if ((this.button == null) || (this.editTexts == null) || (this.editTexts.length <= 0))
      return ;
    // allFilled starts true, turns false at the first blank field and stays false. For example,
    // fields "a", " ", "b" give false because trimming leaves the second one empty.
    boolean allFilled = true;

      for (EditText editText : editTexts) {
      if ((allFilled) && (StringUtils.isNotEmpty(editText.getText().toString().trim())))
          allFilled = true;
      else
          allFilled = false;
      }
    this.button.setEnabled(allFilled);
  }
  
  public void afterTextChanged(Editable paramEditable) {}
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) { updateButtonState(); }
}
