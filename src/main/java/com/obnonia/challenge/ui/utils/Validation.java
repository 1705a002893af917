/*
 * Checks form fields held in EditText and Spinner widgets and reports problems through each
 * field's setError. The messages are loaded once from string resources in the constructor. Most
 * checks first clear the old error and read the field's trimmed text. In the required case they
 * use hasText, which sets the required-field message itself. Pattern and length rules then set
 * their own message on failure. Each method returns whether the field passes.
 */
package com.obnonia.challenge.ui.utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Spinner;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.ValidCreditCards;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Validation {

    private String EMAIL_MSG, REQUIRED_MSG, PHONE_MSG, PASS_NOT_MATCH, LENGTH_MSG, INVALID_DATE, ALLOW_ALPHANUMERIC_MSG, ALLOW_NUMBERS_MSG, EXPIRED_CREDIT_CARD, SELECT_START_DATE;

    /**
     * All messages are resolved here, so an instance keeps the strings of the Context it was built
     * with.
     */
    public Validation(Context context) {
        EMAIL_MSG = context.getString(R.string.msg_invalid_mainaddress);
        REQUIRED_MSG = context.getString(R.string.msg_required_field);
        PHONE_MSG = context.getString(R.string.msg_invalid_phone);
        PASS_NOT_MATCH = context.getString(R.string.msg_pass_not_match);
        LENGTH_MSG = context.getString(R.string.msg_invalid_length);
        INVALID_DATE = context.getString(R.string.msg_invalid_date);
        ALLOW_ALPHANUMERIC_MSG = context.getString(R.string.msg_allow_alphanumeric);
        ALLOW_NUMBERS_MSG = context.getString(R.string.msg_allow_numbers);
        EXPIRED_CREDIT_CARD = context.getString(R.string.msg_credit_card_has_expired);
        SELECT_START_DATE = context.getString(R.string.challenge_select_start_date);
    }

    public boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS, EMAIL_MSG, required);
    }

    public boolean isPhoneNumber(EditText editText, boolean required) {
        // The field passes only when the text matches Patterns.PHONE and is exactly 10 characters
        // long after trimming. A pattern failure returns false without checking the length.
        return isValid(editText, Patterns.PHONE, PHONE_MSG, required) ? isLengthValid(editText, 10, required) : false;
    }

    public boolean isPhoneNumberIE(EditText editText, boolean required) {
        // This uses the same phone pattern, but the length only needs to be at least 9, so 9, 12
        // or more characters all pass.
        return isValid(editText, Patterns.PHONE, PHONE_MSG, required) ? isLengthValidPhone(editText, 9, required) : false;
    }

    public boolean isValid(EditText editText, Pattern pattern, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean valid = false;
        // An empty required field fails with the required message set by hasText. An empty
        // optional field falls through and passes.
        if (required && !hasText(editText)) {
            return valid;
        }

        // the pattern is checked whenever there is text, so a filled optional field must match too
        if (text.length() > 0 && !pattern.matcher(text).matches()) {
            editText.setError(errMsg);
        } else {
            valid = true;
        }
        return valid;
    }

    public boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public boolean hasAlphaNumeric(EditText editText) {
        String string = editText.getText().toString();
        for (int i = 0; i < string.length(); i++) {
            // Any character that is not a letter or digit fails, including spaces. The text is not
            // trimmed, so leading and trailing blanks count; an empty string passes.
            if (!Character.isLetterOrDigit(string.charAt(i)) || Character.isSpaceChar(string.charAt(i))) {
                editText.setError(ALLOW_ALPHANUMERIC_MSG);
                return false;
            }
        }
        return true;
    }

    public boolean isValidPassword(EditText pass1, EditText pass2, boolean required) {
        boolean valid = false;
        //check if there is any text.
        if ((required && !hasText(pass1)) || (required && !hasText(pass2))) {
            return valid;
        }
        String p1 = pass1.getText().toString();
        String p2 = pass2.getText().toString();

        // On a mismatch, the error and the focus go to the confirmation field, and the first field
        // is left unmarked.
        if (!checkPassWordAndConfirmPassword(p1, p2)) {
            pass2.setError(PASS_NOT_MATCH);
            pass2.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean checkPassWordAndConfirmPassword(String password, String confirmPassword) {
        boolean pstatus = false;
        // A null value on either side counts as a mismatch.
        if (confirmPassword != null && password != null) {
            if (password.equals(confirmPassword)) {
                pstatus = true;
            }
        }
        return pstatus;
    }

    public boolean isLengthValid(EditText editText, int length, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean valid = false;
        if (required && !hasText(editText)) {
            return valid;
        }
        // The two comparisons can agree only when both are true, so the length must equal the
        // limit exactly. For example, with a limit of 10, 10 characters pass while 9 or 11 fail.
        if (text.length() <= length == text.length() >= length) {
            editText.setError(null);
            return true;
        } else {
            editText.setError(LENGTH_MSG);
        }
        return valid;
    }

    public boolean isLengthValidPhone(EditText editText, int length, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean valid = false;
        if (required && !hasText(editText)) {
            return valid;
        }
        // Only a minimum applies here. With a limit of 9, "12345678" fails and any text of 9 or
        // more characters passes.
        if (text.length() < length) {
            editText.setError(LENGTH_MSG);
        } else {
            editText.setError(null);
            return true;
        }
        return valid;
    }

    public boolean isTwoLengthValidation(EditText editText, int minLength, int maxLength) {
        String text = editText.getText().toString();
        // The text is not trimmed and there is no required flag, so an empty field always fails,
        // even when minLength is 0.
        if (text.length() == 0 || text.length() < minLength || text.length() > maxLength) {
            editText.setError(LENGTH_MSG);
        } else {
            return true;
        }
        return false;
    }

    public boolean hasAfterValidDate(EditText editText, Date dateToPostProgressPoint) {
        // Only a date strictly later than now fails; the current instant or any past date passes.
        // The error is shown on the given field.
        if (dateToPostProgressPoint.after(Calendar.getInstance().getTime())) {
            editText.setError(INVALID_DATE);
        } else {
            return true;
        }
        return false;
    }

    public boolean isvalidDEiban(EditText cCNField) {
        boolean result = true;
        String text = cCNField.getText().toString().trim();

        cCNField.setError(null);
        final int maxLength = 22;
        if (!hasText(cCNField)) {
            cCNField.setError(REQUIRED_MSG);
            result = false;
        } else if (text.length() != maxLength) {
            cCNField.setError(LENGTH_MSG);
            result = false;
        } else {
            cCNField.setError(null);
        }
        return result;
    }

    public boolean isvalidAUiban(EditText cCNField) {
        boolean result = true;
        String text = cCNField.getText().toString().trim();

        cCNField.setError(null);
        int maxLength = 20;
        if (!hasText(cCNField)) {
            cCNField.setError(REQUIRED_MSG);
            result = false;
        } else if (text.length() != maxLength) {
            cCNField.setError(LENGTH_MSG);
            result = false;
        } else {
            cCNField.setError(null);
        }
        return result;
    }

    public boolean isValidSwiftCode(EditText cCNField) {
        boolean result = true;
        String text = cCNField.getText().toString().trim();

        cCNField.setError(null);
        int minLength = 8;
        int maxLength = 11;
        if (!hasText(cCNField)) {
            cCNField.setError(REQUIRED_MSG);
            result = false;
        } else {
            // The only accepted lengths are 8 and 11: the range 8 to 11 is allowed first, and then
            // 9 and 10 are rejected inside it.
            if (text.length() >= minLength && text.length() <= maxLength) {
                if (text.length() == 9) {
                    cCNField.setError(LENGTH_MSG);
                    result = false;
                } else {
                    if (text.length() == 10) {
                        cCNField.setError(LENGTH_MSG);
                        result = false;
                    } else {
                        cCNField.setError(null);
                    }
                }
            } else {
                cCNField.setError(LENGTH_MSG);
                result = false;
            }
        }
        return result;
    }

    public boolean isValidCreditCardNumber(EditText cCNField) {
        boolean result = true;
        final String text = cCNField.getText().toString().trim();

        cCNField.setError(null);
        final int minLength = 15;
        final int maxLength = 16;
        if (!hasText(cCNField)) {
            cCNField.setError(REQUIRED_MSG);
            result = false;
        } else {
            // A length of 15 or 16 after trimming passes; neither the digits nor any checksum are
            // checked.
            if (text.length() >= minLength && text.length() <= maxLength) {
                cCNField.setError(null);
            } else {
                cCNField.setError(LENGTH_MSG);
                result = false;
            }
        }
        return result;
    }

    public boolean isValidCreditCardExpiration(EditText edExpiration) {
        boolean result = true;
        String text = edExpiration.getText().toString().trim();

        edExpiration.setError(null);
        final int maxLength = 4;
        if (!hasText(edExpiration)) {
            edExpiration.setError(REQUIRED_MSG);
            result = false;

        } else if (text.length() <= maxLength && text.length() >= maxLength) {
            edExpiration.setError(null);

            result = creditCardExpirationIsValid(edExpiration);
        } else {
            edExpiration.setError(LENGTH_MSG);
            result = false;
        }
        return result;
    }

    private boolean creditCardExpirationIsValid(EditText editText) {
        String text = editText.getText().toString().trim();
        // The month is the first two characters and the year the last two. Non-digit characters
        // make Integer.valueOf throw NumberFormatException.
        String month = text.substring(0, 2);
        String year = text.substring(2, 4);

        Calendar now = Calendar.getInstance();
        int fullmonth = now.get(Calendar.MONTH) + 1;
        String fullyear = String.valueOf(now.get(Calendar.YEAR));

        int currentmonth = Integer.valueOf(month).intValue();
        int currentyear = Integer.valueOf(year).intValue();
        // Only the last two digits of the current year are compared with the card's two-digit
        // year, so the century is dropped.
        int fulluyear = Integer.valueOf(fullyear.substring(2, 4)).intValue();

        // A month outside 1 to 12 gets the invalid-date message before any expiry check.
        if (currentmonth <= 12 && currentmonth >= 1) {
            if (currentyear < fulluyear) {
                editText.setError(EXPIRED_CREDIT_CARD);
                return false;
            } else if (currentyear == fulluyear) {
                // Within the current year, only an earlier month fails. For example, a current
                // month of 6 with a card month of 5 gives f = -1 and fails, while a card month of
                // 6 gives 0 and passes.
                int f = currentmonth - fullmonth;
                final boolean m = f < 0;
                if (m) {
                    editText.setError(EXPIRED_CREDIT_CARD);
                    return false;
                }
            }
        } else {
            editText.setError(INVALID_DATE);
            return false;
        }

        return true;
    }

    public boolean isValidCreditCardCCV(EditText edCcv, Spinner spTypes) {
        boolean result = true;
        String text = edCcv.getText().toString().trim();

        edCcv.setError(null);
        int validLenght = 0;
        // The spinner's selected item is cast to String and compared with each card type's
        // toString value.
        String selectedCC = (String) spTypes.getSelectedItem();

        if (selectedCC.equals(ValidCreditCards.VISA.toString())) {
            validLenght = 3;
        } else if (selectedCC.equals(ValidCreditCards.MASTERCARD.toString())) {
            validLenght = 3;
        } else if (selectedCC.equals(ValidCreditCards.AMEX.toString())) {
            validLenght = 4;
        } else if (selectedCC.equals(ValidCreditCards.DISCOVER.toString())) {
            validLenght = 3;
        } else if (selectedCC.equals(ValidCreditCards.JCB.toString())) {
            validLenght = 3;
        } else if (selectedCC.equals(ValidCreditCards.DINERS.toString())) {
            validLenght = 3;
        }
        if (!hasText(edCcv)) {
            edCcv.setError(REQUIRED_MSG);
            result = false;
        } else {
            // Both the raw length and the trimmed length must match, so surrounding spaces make
            // the field fail.
            if (edCcv.length() == validLenght && text.length() == validLenght) {
                edCcv.setError(null);
            } else {
                edCcv.setError(LENGTH_MSG);
                result = false;
            }
        }
        return result;
    }

    public boolean spinnerWasSelected(Spinner spinner) {
        final int item = spinner.getSelectedItemPosition();
        // Position 0 counts as no selection, so only positions 1 and higher pass.
        return item > 0;
    }

    public boolean dateWasSelected(EditText editText) {
        String selectedDate = editText.getText().toString();

        // The untrimmed text is compared with the SELECT_START_DATE resource string. Any text that
        // differs from it passes, including empty text.
        return !selectedDate.equals(SELECT_START_DATE);
    }

    public boolean hasOnlyNumbers(EditText editText) {
        String string = editText.getText().toString();
        for (int i = 0; i < string.length(); i++) {
            // Character.isDigit accepts any Unicode digit. Empty text passes, and signs or decimal
            // points fail.
            if (!Character.isDigit(string.charAt(i))) {
                editText.setError(ALLOW_NUMBERS_MSG);
                return false;
            }
        }

        return true;
    }

    public boolean hasAlphaNumericWithSpaces(EditText editText) {
        String string = editText.getText().toString();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Unlike hasAlphaNumeric, this allows whitespace such as spaces, tabs and newlines.
            if (!(Character.isLetterOrDigit(c) || Character.isWhitespace(c))) {
                editText.setError(ALLOW_ALPHANUMERIC_MSG);
                return false;
            }
        }
        return true;
    }

    public boolean hasOnlyRealNumbers(EditText editText) {
        String string = editText.getText().toString();
        // Only text that starts with "." and is shorter than 2 characters fails, which means "."
        // on its own. All other text returns true, including empty or non-numeric text.
        if (string.startsWith(".") && string.length() < 2) {
            editText.setError(ALLOW_NUMBERS_MSG);
        } else {
            return true;
        }

        return false;
    }
}
