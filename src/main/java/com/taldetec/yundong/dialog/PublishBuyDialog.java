/*
 * Runs a dialog where the user enters a unit price, a quantity and a pay password for a buy order,
 * then posts them to the server. The bean passed in sets the allowed price range, from its current
 * value up to its histroyHeight value. As the user types, the price field's watcher trims or
 * rejects characters. Both watchers refresh tv_02 with price times quantity and tv_03 with that
 * total times the stored miliToRmb rate. The OK button checks all three fields and the range again
 * before toRequest sends the form, and on success the dialog closes and opens the trade record
 * screen.
 */
package com.taldetec.yundong.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.BuySellStatBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.ResultUtils;
import com.taldetec.yundong.util.SoftKeyboardUtil;

public class PublishBuyDialog extends BaseDialog {
	private MainActivity aty;
	private Button btn_cancel;
	private Button btn_ok;
	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_03;
	private TextView tv_info_01;
	private EditText et_info_01;
	private EditText et_info_02;
	private EditText et_info_03;
	private ImageView iv_delete_01;
	private ImageView iv_delete_02;
	private ImageView iv_delete_03;
	/**
	 * Its current and histroyHeight strings are parsed with Double.valueOf and used as the
	 * inclusive lower and upper price bounds, both in the price watcher and in the OK check.
	 */
	private BuySellStatBean mBuySellStatBean;
	public PublishBuyDialog(MainActivity aty,BuySellStatBean mBuySellStatBean) {
		super(aty,R.style.MyDialogStyle);
		this.aty=aty;
		this.mBuySellStatBean=mBuySellStatBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_publish_buy__layout);
		setScreenSize(0.85f);
		tv_01=findViewById(R.id.tv_01);
		tv_02=findViewById(R.id.tv_02);
		tv_03=findViewById(R.id.tv_03);
		if (mBuySellStatBean!=null) {
			tv_01.setText("当前价格："+mBuySellStatBean.current);
		}
		
		tv_info_01=findViewById(R.id.tv_info_01);
		tv_info_01.setText("单价$("+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight+")");
		
		et_info_01=findViewById(R.id.et_info_01);
		et_info_02=findViewById(R.id.et_info_02);
		et_info_03=findViewById(R.id.et_info_03);
		iv_delete_01=findViewById(R.id.iv_delete_01);
		iv_delete_02=findViewById(R.id.iv_delete_02);
		iv_delete_03=findViewById(R.id.iv_delete_03);
		
		et_info_01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This is read once per callback. Each s.delete below edits the field and fires
				// afterTextChanged again on the new text, so this call stops once the field changed.
				String price = et_info_01.getText().toString();
				if (TextUtils.isEmpty(price)) {
					tv_02.setText("0.00");
					tv_03.setText("0.00");
					return;
				}
				// A single character is kept only if it is "0", and the next branch deletes a
				// second character unless it is a dot, so kept text starts "0.". Example: pasting
				// "12" deletes the "2", the re-fired callback sees "1" and deletes it, and the
				// empty case then resets both totals to 0.00.
				if (price.length() == 1 && price.indexOf("0") != 0) {
					showToast("请输入单价"+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight);
					s.delete(0, 1);
					return;
				} else if (price.length() == 2 && price.indexOf(".") != 1) {
					showToast("请输入单价"+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight);
					s.delete(1, 2);
					return;
				} else {
					if (price.indexOf(".") != -1) {
						// A leading dot removes the dot and everything after it.
						if (price.indexOf(".") == 0) {
							s.delete(price.indexOf("."), price.length());
						}
						// count the decimal points in the input
						int count = 0;
						int start = 0;
						while ((start = price.indexOf(".", start)) >= 0) {

							start += ".".length();
							count++;

						}
						// A second dot is removed by deleting the last one.
						if (count > 1) {
							s.delete(price.lastIndexOf("."),
									price.lastIndexOf(".") + 1);
						}
						// Text more than two places past the first dot is cut, so "0.123" becomes
						// "0.12".
						if (s.length() > price.indexOf(".") + 3)
							s.delete(price.indexOf(".") + 3, price.length());
					}
				}
				if (!price.equals(s.toString())) {
					return;
				}
				
				// Once three characters are typed, a price above histroyHeight loses its last
				// character; with histroyHeight "0.5", typing "0.9" shows the toast and leaves
				// "0.".
				if (price.length()>=3&&Double.valueOf(price)>Double.valueOf(mBuySellStatBean.histroyHeight)) {
					showToast("请输入单价"+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight);
					if (s.length()>=price.length()) {
						s.delete(price.length()-1, price.length());
					}
				} 
				
				
				// Padding lets the four-character range check below also cover a one-decimal
				// price: "0.1" becomes "0.10". Since s still holds three characters, the length
				// test below fails and nothing is deleted, so only the toast shows.
				if (price.length() == 3) {
					price = price + "0";
				}
				
				// An out-of-range four-character price loses its last digit; a price in range goes
				// on to recompute the totals with the padded value.
				if (price.length()>=4&&(Double.valueOf(price)<Double.valueOf(mBuySellStatBean.current)||Double.valueOf(price)>Double.valueOf(mBuySellStatBean.histroyHeight))) {
					showToast("请输入单价"+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight);
					if (s.length()>=price.length()) {
						s.delete(price.length()-1, price.length());
					}
				} else {
					// Totals change only when the quantity is non-empty and passes
					// RegexManager.isNum; otherwise tv_02 and tv_03 keep their previous text.
					if (!TextUtils.isEmpty(
							et_info_02.getText().toString())&&
							RegexManager.isNum(et_info_02.getText().toString())){
						Double total = Double.valueOf(price)
								* Integer.valueOf(et_info_02
										.getText().toString());
						tv_02.setText(
								""+ FormatUtil
								.retainTwoPlaces(total));
						// tv_03 uses miliToRmb from the user JSON stored under "userAllData"; if
						// that parses to null, tv_03 stays unchanged while tv_02 still updates.
						PersonInfoBean mPersonInfoBean=MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
						if (mPersonInfoBean!=null) {
							tv_03.setText(""+FormatUtil.retainTwoPlaces((total*mPersonInfoBean.miliToRmb)));
						}
					}
				}	
			}
		});
		
		et_info_02.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String count = et_info_02.getText().toString();
				// Clearing the quantity resets both totals to 0.00.
				if (TextUtils.isEmpty(count)) {
					tv_02.setText("0.00");
					tv_03.setText("0.00");
					return;
				}
				// No range or numeric check on the price runs here; whatever price text is present
				// is multiplied by the quantity, so "0.50" and "3" give 1.50 in tv_02.
				if (!TextUtils.isEmpty(
						et_info_01.getText().toString())){
					Double total = Double.valueOf(et_info_01.getText()
							.toString()) * Integer.valueOf(count);
					tv_02.setText(""
							+ FormatUtil
							.retainTwoPlaces(total));
					PersonInfoBean mPersonInfoBean=MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
					if (mPersonInfoBean!=null) {
						tv_03.setText(""+FormatUtil.retainTwoPlaces((total*mPersonInfoBean.miliToRmb)));
					}
				}
			}
		});
		
		
		// setText("") re-fires that field's watcher, so clearing the price or the quantity also
		// resets both totals to 0.00; the password field has no watcher.
		iv_delete_01.setOnClickListener(new View.OnClickListener() {  
            
            @Override
            public void onClick(View v) {  
                et_info_01.setText("");  
            }  
        });  
		
		iv_delete_02.setOnClickListener(new View.OnClickListener() {  
            
            @Override
            public void onClick(View v) {  
            	et_info_02.setText("");  
            }  
        });  
		iv_delete_03.setOnClickListener(new View.OnClickListener() {  
            
            @Override
            public void onClick(View v) {  
            	et_info_03.setText("");  
            }  
        });  
		
		btn_cancel =findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden for each of the three fields before the dialog closes.
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
				dismiss();
			}
		});
		
		
		btn_ok =findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String price = et_info_01.getText().toString();
				String count = et_info_02.getText().toString();
				String password = et_info_03.getText().toString();
				// Checks run in field order and stop at the first failure, and an empty field
				// shows its own hint as the message.
				if (TextUtils.isEmpty(price)) {
					aty.showDialogOneButton(et_info_01.getHint().toString());
				} else if (TextUtils.isEmpty(count)) {
					aty.showDialogOneButton(et_info_02.getHint().toString());
				} else if (TextUtils.isEmpty(password)) {
					aty.showDialogOneButton(et_info_03.getHint().toString());
				}  
				else if (Double.valueOf(price)<Double.valueOf(mBuySellStatBean.current)||Double.valueOf(price)>Double.valueOf(mBuySellStatBean.histroyHeight)) {
					aty.showDialogOneButton("请输入单价"+mBuySellStatBean.current+"-"+mBuySellStatBean.histroyHeight);
				} else {
					toRequest(price,count,password);
					

				}
			}
		});
	}

	/**
	 * The three strings go out unchanged as the form fields price, num and payPassword, together
	 * with a fixed type of 1, to MyUrl.PUBLISHSELLBUY; onBefore shows the activity's commit
	 * progress with the given tag and onAfter hides it.
	 */
	public void toRequest(final String price,final String count,final String password) {
		new MyHttpRequest(MyUrl.PUBLISHSELLBUY, MyHttpRequest.TYPE_POST_FORM) {

			@Override
			public void onBefore(final String tag) {
				aty.showCommitProgress("正在连接",tag);
			}

			@Override
			public void onAfter() {
				aty.hideCommitProgress();
			}

			@Override
			public void onSuccess(String resultStr) {
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				if (ResultUtils.jsonIsSuccess(result)) {
					// Each outcome passes its own fallback string resource to jsonShowMsg.
					ResultUtils.jsonShowMsg(result, R.string.result_true_but_msg_is_null);
					Handler handler = new Handler();  
					Runnable runnable = new Runnable () {  
					    @Override  
					    public void run () {  
					    	dismiss();
					    	MyTradeRecordActivity.launche(aty,0);					    	
					    }  
					};  
					// Dismissal and the launch of MyTradeRecordActivity with 0 run 500 ms later,
					// after the success message has been shown.
					handler.postDelayed(runnable, 500L);  
				} else {
					ResultUtils.jsonShowMsg(result, R.string.result_false_but_msg_is_null);
				}
			}

			@Override
			public void onFailure(String msg) {
				// On failure the keyboards are hidden and the message is shown as a toast, but the
				// dialog stays open with its input, so the user can try again.
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
				SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
				ResultUtils.showToast(msg);
			}

			@Override
			public void buildParams() {
				addParam("type", 1);
				addParam("price", price);
				addParam("num", count);
				addParam("payPassword", password);
			}
		};
	}
}
