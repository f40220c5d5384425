/*
 * Dialog with a single text field that collects one value and returns it through TipInterface. The
 * constructor only stores the title, hint, starting text, whether an empty value is allowed, the
 * input mode and the length limit; onCreate applies them to the views and wires the buttons. Input
 * mode 1 limits the keyboard to digits. Mode 2 also allows a decimal point and undoes any edit
 * that leaves text failing RegexManager.isOnlyPointNumber. OK either refuses an empty value with a
 * toast or passes the text with all spaces removed, and OK and Cancel both hide the soft keyboard
 * before closing.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.util.RegexManager;

public class InputOneInfoDialog extends BaseDialog {
	private String infoTitle = "";
	private String infoNullTips = "";
	private String infoStr = "";
	private boolean canNullValue = true;// 是否允许null,true允许，false不允许
	/**
	 * A value of 0 or below means no length filter is applied.
	 */
	private int maxLength = -1;
	private int mInputType = 0;// 0文本输入，1数字输入，2带小数点的数字
	private TipInterface mInterface;

	private TextView dialog_title_tips;
	private EditText et_info;
	private ImageView iv_delete;
	private Button btn_cancel;
	private Button btn_ok;

	public InputOneInfoDialog(Context context, String title,
			String infoNullTips, String infoStr, boolean canNullValue,
			int inputType, int maxLength, TipInterface mInterface) {
		super(context, R.style.MyDialogStyle);
		this.infoTitle = title;
		this.infoNullTips = infoNullTips;
		this.infoStr = infoStr;
		this.canNullValue = canNullValue;
		this.mInputType = inputType;
		this.maxLength = maxLength;
		this.mInterface = mInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_one_info_layout);
		setScreenSize(0.9f);

		dialog_title_tips = findViewById(R.id.dialog_title_tips);
		et_info = findViewById(R.id.et_info);

		dialog_title_tips.setText(infoTitle);

		// Mode 0 and any other unlisted value keep the input type given by the layout.
		if (mInputType == 0) {// 文本输入
		} else if (mInputType == 1) {// 数字输入
			et_info.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_info.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (mInputType == 2) {// 带小数点的数字
			et_info.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_CLASS_NUMBER);
			et_info.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_CLASS_NUMBER);
			et_info.addTextChangedListener(new TextWatcher() {
				private int selectionStart;
				private int selectionEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The cursor positions are read before any deletion, so the character just
					// before the cursor is the one removed.
					selectionStart = et_info.getSelectionStart();
					selectionEnd = et_info.getSelectionEnd();
					if (!RegexManager.isOnlyPointNumber(et_info.getText()
							.toString())) {
						if (s.length() > 0) {
							// Removes from one before the selection start up to the selection end;
							// for example, with the cursor at 4, range 3 to 4 is deleted. setText
							// runs this watcher again, and that repeats until the text passes the
							// check or is empty, then the cursor is moved to the end.
							s.delete(selectionStart - 1, selectionEnd);
							et_info.setText(s);
							et_info.setSelection(s.length());
						}
					}
				}
			});
		}
		// Applied in every mode; the filter also cuts the starting text set below to maxLength.
		if (maxLength > 0) {
			et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}

		et_info.setHint(infoNullTips);
		et_info.setText(infoStr);
		// Places the cursor after the starting text.
		et_info.setSelection(et_info.getText().toString().length());
		iv_delete = findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_info.setText("");
			}
		});
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel callback runs before the keyboard is hidden and the dialog closes;
				// both buttons require mInterface to be non-null.
				mInterface.cancelClick();
				InputMethodManager inputMethodManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							et_info.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				dismiss();
			}
		});
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field, or one of spaces only, is refused, and only when canNullValue
				// is false.
				if (TextUtils.isEmpty(et_info.getText().toString().trim())
						&& !canNullValue) {
					// The hint text doubles as the empty-value warning, and the dialog stays open.
					showToast(infoNullTips);
				} else {
					// Spaces are removed everywhere, not only at the ends, so "a b " is returned
					// as "ab"; other whitespace at the ends is cut by trim.
					mInterface.okClick(et_info.getText().toString()
							.replace(" ", "").trim());

					InputMethodManager inputMethodManager = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								et_info.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					dismiss();
				}
			}
		});
	}

	public interface TipInterface {
		void cancelClick();

		/**
		 * Receives the entered text with its spaces removed; it can be empty only when empty
		 * values are allowed.
		 */
		void okClick(String result);
	}
}
