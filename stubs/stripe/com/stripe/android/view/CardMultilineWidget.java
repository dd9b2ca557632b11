// Stand-in for Stripe's CardMultilineWidget (billing service: see com.stripe.android.Stripe): number, expiry (MM/YY) and CVC fields; getCard() is null unless all three are valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

/**
 * Builds three plain EditTexts rather than Stripe's formatted inputs. getCard accepts any
 * Luhn-valid number of 12 to 19 digits, with no length check per card brand, an MM/YY expiry no
 * earlier than the current month, and a CVC of 3 or 4 digits.
 */
public class CardMultilineWidget extends LinearLayout {

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberField = addField("Card number", InputType.TYPE_CLASS_NUMBER);
        expiryField = addField("MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvcField = addField("CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText addField(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    public Card getCard() {
        String number = numberField.getText().toString().replace(" ", "");
        boolean valid = number.matches("\\d{12,19}") && passesLuhn(number)
                && isCurrent(expiryField.getText().toString().trim())
                && cvcField.getText().toString().trim().matches("\\d{3,4}");
        return valid ? new Card(number) : null;
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static boolean isCurrent(String expiry) {
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = 2000 + Integer.parseInt(expiry.substring(3));
        Calendar now = Calendar.getInstance();
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }
}
