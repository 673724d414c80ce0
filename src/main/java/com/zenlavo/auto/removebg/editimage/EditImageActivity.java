package com.zenlavo.auto.removebg.editimage;

import android.content.Intent;

import com.zenlavo.auto.removebg.edit.ShareImageActivity;

import app.editor.EditorActivity;

/**
 * The photo editor; a saved picture opens on the share screen.
 */
public class EditImageActivity extends EditorActivity {

    @Override
    public void onImageSaved(String imagePath) {
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("IMAGES", imagePath);
        startActivity(intent);
    }
}
