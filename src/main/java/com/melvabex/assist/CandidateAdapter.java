/*
 * Shows candidate strings in a list and, when a row is tapped, commits that row's text to the
 * field the input method is connected to. Tapping a row does nothing until setInputMethodService
 * has supplied the service.
 */
package com.melvabex.assist;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CandidateAdapter extends ArrayAdapter<String>{

    InputMethodService inputMethodService;
    public CandidateAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
    }

    public void setInputMethodService(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter built with only a layout resource needs that layout's root to be a
        // TextView, which is what makes this cast hold.
        final TextView textView = (TextView) super.getView(position, convertView, parent);
        // The listener is set again on every bind, so a recycled row commits the text it shows
        // now, not the text it held before.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodService != null){
                    InputConnection connection = inputMethodService.getCurrentInputConnection();
                    // A cursor position of 1 puts the cursor just after the committed text.
                    connection.commitText(textView.getText(), 1);
                }
            }
        });
        return textView;
    }
}
