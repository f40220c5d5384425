/*
 * Receives WeChat SDK callbacks for both sharing and login. onCreate and onNewIntent pass the
 * launching intent to the SDK, which calls back onReq or onResp. Share results only show a toast.
 * A granted login code is exchanged for an access token and openid, then for the user profile,
 * which either goes by broadcast to a login screen or into a bind request. Each branch of onResp
 * ends by finishing the activity once its request chain reaches a result.
 */
package com.taldetec.yundong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.WeiXinTokenInfoBean;
import com.taldetec.yundong.bean.WeiXinUserInfoBean;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.PrefereUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享及登录回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private final static String TAG = WXEntryActivity.class.getSimpleName();
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK instance is kept in api because onNewIntent reuses it for later intents.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
		// Exceptions from intent handling are printed and not rethrown, and the activity is not
		// finished here.
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent when the existing activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * 请求
	 * @param req
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 返回
	 * @param baseResp
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// Any response that is not a share result is handled as a login result, which is why the
		// success case casts it to SendAuth.Resp.
		if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Share codes other than denied and OK show no toast but still reach finish below.
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					showToastLong("分享失败");
					break;

				case BaseResp.ErrCode.ERR_OK:
					showToastLong("分享成功");
					break;
			}
			finish();
		} else {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					showToastLong("被拒绝微信登录");
					finish();
					break;

				case BaseResp.ErrCode.ERR_USER_CANCEL:
					showToastLong("用户取消微信登录");
					finish();
					break;
				case BaseResp.ErrCode.ERR_OK:
					//用户同意
					String code = ((SendAuth.Resp) baseResp).code;
					// An empty code cannot be exchanged, so the flow stops here instead of calling
					// the token endpoint.
					if (TextUtils.isEmpty(code)) {
						showToastLong("操作失败");
						finish();
					} else {
						getOpenId(code);
					}
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:
					showToastLong("不支持该操作");
					finish();
					break;

				default:
					showToastLong("操作失败");
					finish();
					break;
			}
		}
	}

	/**
	 * 获取OpenId
	 * @param code
	 */
	private void getOpenId(String code) {
		// The first request trades the login code for a token response. The profile request is
		// built only inside its success callback, so it runs after the token and openid are known.
		// The activity stays open on this path until one of the callbacks ends the chain.
		new MyHttpRequest("https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + "YOUR_WX_APP_ID"
				+ "&secret=" + "YOUR_WX_APP_SECRET"
				+ "&code="
				+ code + "&grant_type=authorization_code") {
			@Override
			public void onBefore(String url) {
				// Progress is shown for the token request only; the nested profile request has no
				// onBefore or onAfter overrides.
				showCommitProgress("正在连接", url);
			}

			@Override
			public void onAfter() {
				hideCommitProgress();
			}

			@Override
			public void onSuccess(String resultStr) {
				if (!TextUtils.isEmpty(resultStr)) {
					WeiXinTokenInfoBean mWeiXinTokenInfoBean = MyFunc.jsonParce(resultStr, WeiXinTokenInfoBean.class);
					if (mWeiXinTokenInfoBean != null) {
						String openid = mWeiXinTokenInfoBean.openid;
						String access_token = mWeiXinTokenInfoBean.access_token;
						LogUtil.d(TAG, "openid：" + openid);
						//获取微信个人信息
						new MyHttpRequest("https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + access_token +
								"&openid=" + openid) {
							@Override
							public void onSuccess(String resultStr) {
								if (!TextUtils.isEmpty(resultStr)) {
									LogUtil.d(TAG, resultStr);
									WeiXinUserInfoBean mWeiXinUserInfoBean = MyFunc.jsonParce(resultStr, WeiXinUserInfoBean.class);
									if (mWeiXinUserInfoBean != null) {
										// If a LoginActivity is present, the profile is broadcast
										// back to it; otherwise it is sent as a bind request for
										// the stored phone number.
										if (AppUtil.containActivity(LoginActivity.class)) {
											Intent mIntent = new Intent(BroadcastConstant.WEIXIN_BACK_TO_LOGIN);
											mIntent.putExtra("Extra", mWeiXinUserInfoBean);
											sendBroadcast(mIntent);
											WXEntryActivity.this.finish();
										} else {
											toBindWx(mWeiXinUserInfoBean);
											WXEntryActivity.this.finish();
										}
									} else {
										showToast("获取微信个人信息失败");
										WXEntryActivity.this.finish();
									}
								} else {
									showToast("获取微信个人信息失败");
									WXEntryActivity.this.finish();
								}
							}

							@Override
							public void onFailure(String msg) {
								showToast(msg);
								WXEntryActivity.this.finish();
							}

							@Override
							public void buildParams() {
							}
						};
					} else {
						showToast("获取微信帐户数据失败");
						WXEntryActivity.this.finish();
					}
				} else {
					showToast("获取微信帐户数据失败");
					WXEntryActivity.this.finish();
				}
			}

			@Override
			public void onFailure(String msg) {
				showToast(msg);
				WXEntryActivity.this.finish();
			}

			@Override
			public void buildParams() {
			}
		};
	}

	/**
	 * 绑定微信
	 * @param mWeiXinUserInfoBean
	 */
	public void toBindWx(final WeiXinUserInfoBean mWeiXinUserInfoBean) {
		new MyHttpRequest("http://qq.com") {
			@Override
			public void onSuccess(String resultStr) {
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				jsonShowMsg(result);
			}

			@Override
			public void onFailure(String msg) {
				showToast(msg);
			}

			@Override
			public void buildParams() {
				// The phone is always sent; the WeChat fields are added only when the profile has
				// a non-empty openid.
				addParam("phone", PrefereUtil.getString("userMobile"));
				if (mWeiXinUserInfoBean != null && !TextUtils.isEmpty(mWeiXinUserInfoBean.openid)) {
					addParam("openid", mWeiXinUserInfoBean.openid);
					addParam("nickname", mWeiXinUserInfoBean.nickname);
					addParam("sex", mWeiXinUserInfoBean.sex);
					addParam("unionid", mWeiXinUserInfoBean.unionid);
					addParam("headimgurl", mWeiXinUserInfoBean.headimgurl);
				}
			}
		};
	}
}
