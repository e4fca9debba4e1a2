/*
 * Extends the character filter to keep error messages on a password field and its confirmation
 * field current while typing. checkChange applies the inherited character test, then this class's
 * own maxLength, and only on acceptance updates error texts: in confirm mode it compares the new
 * confirmation with the password field, otherwise it checks minLength and compares with the
 * confirmation field. The public checkPassword reads both fields for a final check and yields the
 * password or null.
 */
package com.chen.iui.input;

import com.chen.ui.ValidateInput;

public class PasswordEditFilter extends CharEditFilter {

	private static final String TAG = "PasswordEditFilter";

	private final ValidateInput passwordInput;
	private final ValidateInput passwordConfirmInput;
	private final boolean confirm;
	
	/**
	 * A separate field from the inherited limit, which stays Integer.MAX_VALUE; only this one is
	 * enforced in checkChange.
	 */
	private int minLength = 0;
	private int maxLength = LengthEditFilter.MAX_PASSWORD_LENGTH;


	public PasswordEditFilter(ValidateInput passwordInput, ValidateInput passwordConfirmInput,
			boolean confirm) {
		this.passwordInput = passwordInput;
		this.passwordConfirmInput = passwordConfirmInput;
		this.confirm = confirm;
	}
	
	public PasswordEditFilter(ValidateInput passwordInput, ValidateInput passwordConfirmInput,
			boolean confirm, int minLength, int maxLength) {
		this.passwordInput = passwordInput;
		this.passwordConfirmInput = passwordConfirmInput;
		this.confirm = confirm;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	@Override
	public boolean checkChange(String pre, String end) {
		boolean success = super.checkChange(pre, end);
		// Example: with the default 16, a 17-character text passes the superclass but is rejected
		// here, and error texts are left unchanged.
		if(success && end.length() > maxLength) {
			success = false;
		} else if (success) {
			if(confirm) {
				// In confirm mode the typed text is the confirmation, compared against the
				// password field's current text.
				String confirmPassword = end;
				String password = getPassword();
				checkPassword(passwordConfirmInput, password, confirmPassword);
			} else {
				String newPassword = end;
				// A short new password sets a minimum-length message on the password input;
				// otherwise that message is cleared.
				if(newPassword.length() < minLength) {
					passwordInput.setErrValue("至少"+minLength+"位数");
				} else {
					passwordInput.setErrValue("");
				}
				String oldPassword = getConfirmPassword();
				// Mismatch messages always go to the confirmation input, whichever field is being
				// edited.
				checkPassword(passwordConfirmInput, newPassword, oldPassword);
			}
		}
		return success;
	}

	/**
	 * Sets or clears the mismatch message on input and returns the password on a match, null
	 * otherwise; checkChange ignores the return.
	 */
	private String checkPassword(ValidateInput input, String password, String confirmPassword) {
		String result;
		boolean success = confirmPassword.equals(password);
		input.setErrValue(success ? "" : "两次密码输入不同！");
		result = success ? confirmPassword : null;
		return result;
	}
	/**
	 * Returns the password only when both fields match and it is at least minLength long; e.g.
	 * minLength 6 with both "abc" sets the length message and returns null.
	 */
	public String checkPassword() {
		String result = null;
		String password = getPassword();
		String confirmPassword = getConfirmPassword();
		boolean success = confirmPassword.equals(password);
		passwordConfirmInput.setErrValue(success ? "" : "两次密码输入不同！");
		if(success && password.length() < minLength) {
			passwordInput.setErrValue("至少"+minLength+"位数");
		} else {
			result = success ? confirmPassword : null;
		}
		return result;
	}

	public String getPassword() {
		return passwordInput.getText();
	}

	public String getConfirmPassword() {
		return passwordConfirmInput.getText();
	}

	public ValidateInput getPasswordInput() {
		return passwordInput;
	}

	public ValidateInput getPasswordConfirmInput() {
		return passwordConfirmInput;
	}
	

}
