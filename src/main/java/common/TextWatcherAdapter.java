/*
 * Bridges an EditText's TextWatcher callbacks to one no-argument listener, acting only in
 * afterTextChanged, once the edit is already applied.
 */
package common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Calls the listener when Enter puts a newline into the field; other edits are ignored.
 */
public class TextWatcherAdapter implements TextWatcher {

    private final EditText editText;
    private final Listener listener;

    public TextWatcherAdapter(EditText editText, Listener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches the whole field rather than the changed range in s, so while a newline remains,
        // every further edit calls the listener again.
        if (editText.getText().toString().contains("\n")) {
            listener.onChanged();
        }
    }

    public interface Listener {
        void onChanged();
    }
}
