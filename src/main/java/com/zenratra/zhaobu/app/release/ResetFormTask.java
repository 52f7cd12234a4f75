/*
 * Clears the demand form on the handler thread after a successful submit: selected industries,
 * category text, uploaded images and voice input.
 */
package com.zenratra.zhaobu.app.release;

class ResetFormTask implements Runnable {
  final ReleaseDemandCallback owner;

  ResetFormTask(ReleaseDemandCallback callback) {
    this.owner = callback;
  }

  public void run() {
    owner.activity.industryIds.clear();
    owner.activity.categoryText.setText("");
    owner.activity.imageUploader.clearImages();
    owner.activity.getVoiceInputHelper().reset();
  }
}
