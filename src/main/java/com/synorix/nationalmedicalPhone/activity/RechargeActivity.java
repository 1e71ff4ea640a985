/*
 * Runs a points recharge screen. It loads recharge packages from a server and shows them in a
 * grid. On a tap it asks the server for order data and hands that data to the Alipay SDK or the
 * WeChat SDK, depending on the stored payment way. Every network call goes through
 * getAndPraseData: it fetches XML on a worker thread, fills a shared bean field through the
 * matching parser, then posts a success or failure code to the main-thread handler. After a
 * payment reports success, clientRechargeSucceed asks the server to confirm the trade, and
 * rechargeConfirmOK acts on the confirmed status.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.RechargeAmountBean;
import com.synorix.nationalmedicalPhone.bean.RechargeConfrimBean;
import com.synorix.nationalmedicalPhone.bean.RechargeInfoWXBean;
import com.synorix.nationalmedicalPhone.bean.RechargeInfoZFBBean;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.zhifubao.PayResult;
import com.synorix.nationalmedicalPhone.zhifubao.RechargeGridView;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Overrides getContentView and getTitleContent from RechargeBaseActivity to supply the layout and
 * the default title.
 */
public class RechargeActivity extends RechargeBaseActivity {

	/**
	 * CODE_* values only choose the parser inside getAndPraseData, while SDK_* and WHAT_* values
	 * are handler message codes; the CODE_* numbers may overlap the others, but the handler codes
	 * (1, 2, 3, 4 and 6 to 11) must stay distinct.
	 */
	protected static final int CODE_PARSE_WEIXINZHIFU = 3;//解析微信支付参数
	protected static final int CODE_PARSE_ZHIFUBAO = 2;// 支付宝充值的解析
	protected static final int CODE_RECHARGE_ITEM = 1;// 充值项目的解析
	protected static final int CODE_PARSE_RECHARGE_CONFIRM = 4;// 充值确认结果的解析
	private static final int SDK_CHECK_FLAG = 2;//用来标志检查是否存在支付软件的标识
	private static final int WHAT_RECHARGE_ITEM_READY = 3;// 充值项目加载完成，准备显示
	protected static final int WHAT_RECHARGE_ITEM_FAIL = 4;// 加载充值项目失败
	protected static final int WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO = 6;// 获取到支付宝获取订单和签名
	protected static final int WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO = 7;// 获取到支付宝获取订单和签名失败
	protected static final int WHAT_GET_PARAMETER_WEIXINZHIFU = 8;// 获取微信参数成功
	protected static final int WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU = 9;// 获取微信参数失败
	protected static final int WHAT_GET_RECHARGE_CONFIRM_SUCCEED = 10;// 获取充值确认结果成功
	protected static final int WHAT_GET_RECHARGE_CONFIRM_FAIL = 11;// 获取充值确认结果失败
	private static final int SDK_PAY_FLAG = 1;

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private LinearLayout ll_recharge;// 充值界面
	private ImageView iv_recharge_net_disable;// 网络不可用提示
	private RechargeGridView gv_recharge;// 充值金额显示
	private TextView tv_recharge_load_recharge_item_fail;// 充值项目加载失败提示
	private LinearLayout ll_recharge_progressbar;// 充值界面进度提示条
	private TextView tv_recharge_prompt;// 充值提示
	private TextView tv_recharge_other_way;// 充值方式按钮
	/**
	 * 1 means Alipay and 2 means WeChat in every switch here; any other value makes item taps and
	 * confirmation do nothing.
	 */
	private int rechargeWay = 1;
	/**
	 * Filled by the parse methods on the worker thread before the success message is posted, so
	 * the handler sees the latest response; each response replaces the previous bean when its root
	 * tag is read.
	 */
	private RechargeInfoZFBBean rechargeInfoZFBBean;
	private RechargeInfoWXBean rechargeInfoWXBean;
	/**
	 * The package last tapped, kept so zhifubaoPay can build the order and rechargeConfirmOK can
	 * add up its points after payment returns.
	 */
	private RechargeAmountBean rechargeAmountBean;
	private RechargeConfrimBean rechargeConfrimBean;
	/**
	 * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
	 */
	WeixinPayFinishReciver weixinPayFinishReciver = new WeixinPayFinishReciver();
	/**
	 * Sent as the uuid query parameter on every request this screen makes.
	 */
	private String token = ZhifuUtil.getAttribute(this, "user_Token");// 用户身份XML的请求参数
	
	private RechargeOnClickListener onClickListener = new RechargeOnClickListener();
	// 充值项目列表
	private List<RechargeAmountBean> rechargeAmountList = new ArrayList<RechargeAmountBean>();
	private RechargeAmountAdapter rechargeAmountAdapter = new RechargeAmountAdapter();

	// 充值提示
	private String prompt = "阅读汇率：1元=10阅点\n1、在苹果政策规定：ios端充值余额不能在其他非ios终端使用。\n" +
			"2、在app中所有付费书籍，均可使用阅点购买，阅点不设失效期，可长期使用。\n" +
			"3、购买后，账户余额若长时间无变化，请致电书城客服 400-000-0000。";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// findView must come first because initData writes into the prompt and layout views and
		// setListener attaches listeners to them.
		findView();
		initData();
		setListener();
	}

    /**
     * 　　 * 确认充值完成
     */
    protected void rechargeConfirmOK() {
        // Branches on the status parsed from the confirmation response; a status other than these
        // three values does nothing.
        if ("started".equals(rechargeConfrimBean.status)) {// 支付结果确认中
            Toast.makeText(this, "支付结果正在确认", Toast.LENGTH_SHORT).show();
        } else if ("success".equals(rechargeConfrimBean.status)) {// 成功
            // Both point strings must hold decimal integers, since Integer.parseInt throws
            // otherwise; for example point 100 and bonusPoint 20 give 120, passed on as the
            // pointRecharge extra.
            int pointRecharge = Integer.parseInt(rechargeAmountBean.point) + Integer.parseInt(rechargeAmountBean.bonusPoint);
            Intent intent = new Intent(this, RechargeResultActivity.class);
            intent.putExtra("pointRecharge", pointRecharge);
            startActivity(intent);
        } else if ("fail".equals(rechargeConfrimBean.status)) {// 失败
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 　　 * 不管是支付宝还是微信，充值完成之后，都要联网请求充值确认
     */
    protected void clientRechargeSucceed() {
        // Each case sends the trade number from that payment way's order response, so the matching
        // bean must already be filled; the reply ends in the WHAT_GET_RECHARGE_CONFIRM_* handler
        // cases.
        switch (rechargeWay) {
            case 1://支付宝
                String zhifubaoConfrimUrl = "http://service.example/EBook/service/account/payConfirm?platform=android&uuid=" + token + "&tradeNo=" + rechargeInfoZFBBean.tradeNo;
                Log.e("TAG", "支付宝确认订单tradeNo========="+rechargeInfoZFBBean.tradeNo);
                getAndPraseData(zhifubaoConfrimUrl, CODE_PARSE_RECHARGE_CONFIRM, WHAT_GET_RECHARGE_CONFIRM_SUCCEED, WHAT_GET_RECHARGE_CONFIRM_FAIL);
                break;
            case 2://微信
                String weixinConfirmUrl = "http://service.example/EBook/service/account/payConfirm?platform=android&uuid=" + token + "&tradeNo=" + rechargeInfoWXBean.tradeNo;
                Log.e("TAG", "微信确认订单tradeNo========="+rechargeInfoWXBean.tradeNo);
                getAndPraseData(weixinConfirmUrl, CODE_PARSE_RECHARGE_CONFIRM, WHAT_GET_RECHARGE_CONFIRM_SUCCEED, WHAT_GET_RECHARGE_CONFIRM_FAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Copies each signed field from the parsed WeChat response into a PayReq and hands it to the
     * WeChat client; nothing here waits for the outcome, and the flow continues only when
     * WeixinPayFinishReciver gets its broadcast.
     */
    protected void weixinPay() {
        if (null != msgApi) {
            PayReq request = new PayReq();
            request.appId = rechargeInfoWXBean.appid;
            request.partnerId = rechargeInfoWXBean.partnerid;
            request.prepayId = rechargeInfoWXBean.prepayid;
            request.packageValue = rechargeInfoWXBean.packagevalue;
            request.nonceStr = rechargeInfoWXBean.noncestr;
            request.timeStamp = rechargeInfoWXBean.timestamp;
            request.sign = rechargeInfoWXBean.sign;
            msgApi.sendReq(request);
        }
    }

	/**
	 * Binds the views used by the other methods and the handler; the casts assume
	 * activity_recharge declares these ids with these view types.
	 */
	private void findView() {
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);// 充值界面
		iv_recharge_net_disable = (ImageView) findViewById(R.id.iv_recharge_net_disable);// 网络不可用提示
		gv_recharge = (RechargeGridView) findViewById(R.id.gv_recharge);// 充值金额显示
		tv_recharge_load_recharge_item_fail = (TextView) findViewById(R.id.tv_recharge_load_recharge_item_fail);// 充值项目加载失败提示
		ll_recharge_progressbar = (LinearLayout) findViewById(R.id.ll_recharge_progressbar);// 进度提示条
		tv_recharge_prompt = (TextView) findViewById(R.id.tv_recharge_prompt);// 充值提示
		tv_recharge_other_way = (TextView) findViewById(R.id.tv_recharge_other_way);// 充值方式按钮
    }

    private void initData() {
        // 动态注册广播接收者，接收微信支付成功的广播
        IntentFilter weixinIntentFilter = new IntentFilter("com.synorix.nationalmedical.weixinPayFinish");
        // Passing a broadcast permission limits delivery to senders holding that permission; the
        // receiver stays registered until onDestroy.
        registerReceiver(weixinPayFinishReciver,weixinIntentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);

		msgApi.registerApp("YOUR_WEIXIN_APP_ID");//向微信注册应用
		tv_recharge_prompt.setText(prompt);
		// Must run after setText because changeKeyWordsColor reads the text back from the view.
		changeKeyWordsColor(tv_recharge_prompt, "1元=10阅点", 0xFF565656);
		// With no network the package area is hidden and the retry image shown; tapping that image
		// reruns this check and load in RechargeOnClickListener.
		if (AndroidUtil.isNetworkAvailable(this)) {
			ll_recharge.setVisibility(View.VISIBLE);
			iv_recharge_net_disable.setVisibility(View.INVISIBLE);
			// 说明网络可用，根据URL加载充值项目数据
			String url = "http://service.example/EBook/service/account/recharge?platform=android&type=mobile&uuid=" + token;
			getAndPraseData(url, CODE_RECHARGE_ITEM, WHAT_RECHARGE_ITEM_READY, WHAT_RECHARGE_ITEM_FAIL);
		} else {
			ll_recharge.setVisibility(View.INVISIBLE);
			iv_recharge_net_disable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据url获取网络资源并解析
	 * @param url
	 * @param switchCode
	 * @param successMsg
	 * @param failMsg
	 */
	private void getAndPraseData(final String url, final int switchCode,
			final int successMsg, final int failMsg) {
		// Each call starts a new thread, so requests can overlap and their messages arrive in any
		// order; the main thread learns the outcome only through the codes passed in.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					//1.请求网络 
					URL newUrl = new URL(url);
					conn = (HttpURLConnection) newUrl.openConnection();
					// Connect and read each time out after 5000 ms, which raises an IOException
					// and leads to failMsg.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.connect();
					int responseCode = conn.getResponseCode();

					// Only status 200 counts as success; any other code, such as 404 or 500, posts
					// failMsg without reading the body.
					if (responseCode == 200) {
						is = conn.getInputStream();

						// Parsing fills the shared fields on this thread before successMsg is
						// posted. The parse methods catch their own XML errors, so a 200 response
						// with bad content still posts successMsg, and the handler cases check the
						// list size or bean status.
						switch (switchCode) {
						case CODE_RECHARGE_ITEM:// 充值项目请求成功，数据已经拿到，准备解析
							parseRechargeAmountItemXml(is);
							break;
						case CODE_PARSE_ZHIFUBAO:// 支付宝充值
							parseOrderNumAndSignXml(is);
							break;
						case CODE_PARSE_WEIXINZHIFU:// 解析微信xml参数
							parseWXParameterXml(is);
							break;
						case CODE_PARSE_RECHARGE_CONFIRM:// 解析确认充值结果
							parseRechargeConfiemParameterXml(is);
							break;

						default:
							break;
						}
						// 发送获取成功消息
						handler.sendEmptyMessageDelayed(successMsg, 0);
						is.close();
					} else {
						// 发送获取失败的消息
						handler.sendEmptyMessageDelayed(failMsg, 0);
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// 发送获取失败的消息
					handler.sendEmptyMessageDelayed(failMsg, 0);
				} catch (IOException e) {
					e.printStackTrace();
					// 发送获取失败的消息
					handler.sendEmptyMessageDelayed(failMsg, 0);
				} finally {
					// Runs on every path, including the exception paths, so the stream and
					// connection are released whatever happened above.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 解析充值项目信息
	 * @param is
	 */
	protected void parseRechargeAmountItemXml(InputStream is) {
		XmlPullParser parser;
		// This local bean hides the field of the same name; each recharge start tag begins a new
		// one, and the child tags after it fill that one.
		RechargeAmountBean rechargeAmountBean = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			// Decodes the body as UTF-8 whatever the response headers say.
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (type == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if ("recharge".equals(name)) {// ---------------解析根对象
							rechargeAmountBean = new RechargeAmountBean();
						} else if ("productId".equals(name)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() at the loop end moves past it.
							rechargeAmountBean.productId= parser.nextText();
						}else if ("productinfo".equals(name)) {
							rechargeAmountBean.productinfo= parser.nextText();
						}else if ("amount".equals(name)) {
							rechargeAmountBean.amount= parser.nextText();
						}else if ("point".equals(name)) {
							rechargeAmountBean.point= parser.nextText();
						}else if ("bonusPoint".equals(name)) {
							rechargeAmountBean.bonusPoint= parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					// A package is added only when its closing recharge tag is reached, so a
					// response with no recharge elements leaves the list empty, which the ready
					// handler shows as a failure.
					if ("recharge".equals(name)) {// --------------解析完一个充值项目
						rechargeAmountList.add(rechargeAmountBean);
					}
					break;
				}
				// Advancing here is what moves the loop forward; without it the same event would
				// repeat forever.
				type = parser.next();// 重要
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 　　 * 解析订单号和签名
     */
    protected void parseOrderNumAndSignXml(InputStream is) {
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (type == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            // The response root starts a fresh bean, so fields from an earlier
                            // order never carry into this one; status, tradeNo, sign and notify
                            // are later read by the handler and zhifubaoPay.
                            if ("response".equals(name)) {// ---------------解析根对象
                                rechargeInfoZFBBean = new RechargeInfoZFBBean();
                            } else if ("status".equals(name)) {
                                rechargeInfoZFBBean.status = parser.nextText();
                            } else if ("tradeNo".equals(name)) {
                                rechargeInfoZFBBean.tradeNo = parser.nextText();
                            }else if ("sign".equals(name)) {
                                rechargeInfoZFBBean.sign = parser.nextText();
                            }else if ("notify".equals(name)) {
                                rechargeInfoZFBBean.notify = parser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                type = parser.next();// 重要
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 解析微信充值xml参数
	 * @param is
	 */
	protected void parseWXParameterXml(InputStream is) {
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (type == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if ("response".equals(name)) {// ---------------解析根对象
							rechargeInfoWXBean = new RechargeInfoWXBean();
						} else if ("status".equals(name)) {
							rechargeInfoWXBean.status = parser.nextText();
						} else if ("tradeNo".equals(name)) {
							rechargeInfoWXBean.tradeNo = parser.nextText();
						}else if ("appid".equals(name)) {
							rechargeInfoWXBean.appid = parser.nextText();
						}else if ("partnerid".equals(name)) {
							rechargeInfoWXBean.partnerid = parser.nextText();
						}else if ("prepayid".equals(name)) {
							rechargeInfoWXBean.prepayid = parser.nextText();
						}else if ("package".equals(name)) {
							// The package element maps to packagevalue; each field here is later
							// copied one-to-one into the PayReq by weixinPay.
							rechargeInfoWXBean.packagevalue = parser.nextText();
						}else if ("noncestr".equals(name)) {
							rechargeInfoWXBean.noncestr = parser.nextText();
						}else if ("timestamp".equals(name)) {
							rechargeInfoWXBean.timestamp = parser.nextText();
						}else if ("sign".equals(name)) {
							rechargeInfoWXBean.sign = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();// 重要
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 　　 * 解析充值结果
     */
    protected void parseRechargeConfiemParameterXml(InputStream is) {
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (type == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            // Only status is kept from the confirmation response.
                            if ("response".equals(name)) {// ---------------解析根对象
                                rechargeConfrimBean = new RechargeConfrimBean();
                            } else if ("status".equals(name)) {
                                rechargeConfrimBean.status = parser.nextText();
                            } 
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                type = parser.next();// 重要
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Three clickable views share one listener that tells them apart by id; grid taps go to a
	 * separate item listener.
	 */
	private void setListener() {
		tv_recharge_other_way.setOnClickListener(onClickListener);
		iv_recharge_net_disable.setOnClickListener(onClickListener);
		tv_recharge_load_recharge_item_fail.setOnClickListener(onClickListener);
		gv_recharge.setOnItemClickListener(new RechargeOnItemClickListener());
	}
	
	class RechargeOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(rechargeWay == 1){
				rechargeAmountBean = rechargeAmountList.get(position);
				// For example, with token abc, productId p1 and amount 10 the query ends
				// uuid=abc&payType=1&rechargeid=p1&amount=10; the reply is parsed by
				// parseOrderNumAndSignXml.
				String buyUrl = "http://service.example/EBook/service/account/aliRecharge?terminalType=android&platform=android&actType=recharge&bookid=&uuid="
						+ token+"&payType="+rechargeWay+"&rechargeid=" + rechargeAmountBean.productId+"&amount="+rechargeAmountBean.amount;
				getAndPraseData(buyUrl, CODE_PARSE_ZHIFUBAO, WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO, WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO);
				Toast.makeText(getApplicationContext(), "正在调起支付宝支付...", Toast.LENGTH_SHORT).show();
			}else if(rechargeWay == 2){
				// Both checks return before a package is chosen or any request is made, so the
				// previous selection stays in place.
				if(!msgApi.isWXAppInstalled()){
					showWeixinNotInstalledDialog("请安装微信客户端后进行此操作");
					return;
				}else if(!msgApi.isWXAppSupportAPI()){
					showWeixinNotInstalledDialog( "该客户端不支持微信支付");
					return;
				}
				rechargeAmountBean = rechargeAmountList.get(position);
				String buyUrl = "http://service.example/EBook/service/account/aliRecharge?terminalType=android&platform=android&actType=recharge&bookid=&uuid="
						+ token+"&payType="+rechargeWay+"&rechargeid=" + rechargeAmountBean.productId+"&amount="+rechargeAmountBean.amount;
				Log.e("TAG", "微信支付rechargeid==========="+rechargeAmountBean.productId);
				// Same request shape as the Alipay branch with payType 2, but parsed as WeChat
				// parameters and answered by the WHAT_GET_PARAMETER_* cases.
				getAndPraseData(buyUrl, CODE_PARSE_WEIXINZHIFU, WHAT_GET_PARAMETER_WEIXINZHIFU, WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU);
				Toast.makeText(getApplicationContext(), "正在调起微信支付...", Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	/**
	 * Created during construction on the main thread, so every message posted from the worker
	 * threads is handled on the UI thread, where views can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
                // msg.obj is the raw result string returned by PayTask.pay in zhifubaoPay.
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Only this branch starts server confirmation; the pending and failure
                    // branches just inform the user.
                    clientRechargeSucceed();
                } else if(TextUtils.equals(resultStatus, "8000")) {
                    // "8000"代表支付结果还在等待确认
                    Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值判断为支付失败
                    Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
			case SDK_CHECK_FLAG: {
                // msg.obj is the Boolean posted by check(), shown as text.
                Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
			case WHAT_RECHARGE_ITEM_READY:// 成功加载充值项目
				// A 200 response that yielded no packages is shown as a failure with its own
				// message.
				if (rechargeAmountList.size() == 0) {// 没有解析到数据，说明数据异常，同样加载失败
					ll_recharge_progressbar.setVisibility(View.GONE);
					tv_recharge_load_recharge_item_fail.setVisibility(View.VISIBLE);
					tv_recharge_load_recharge_item_fail.setText("加载套餐失败...");
					gv_recharge.setVisibility(View.GONE);
					break;
				}
				ll_recharge_progressbar.setVisibility(View.GONE);
				tv_recharge_load_recharge_item_fail.setVisibility(View.GONE);
				// Resets the hidden text to the general message so a later WHAT_RECHARGE_ITEM_FAIL
				// shows it rather than the empty-list message.
				tv_recharge_load_recharge_item_fail.setText("加载失败...");
				gv_recharge.setVisibility(View.VISIBLE);
				gv_recharge.setAdapter(rechargeAmountAdapter);
				break;
			case WHAT_RECHARGE_ITEM_FAIL:// 加载充值项目失败
				ll_recharge_progressbar.setVisibility(View.GONE);
				// The failure text stays tappable, and a tap reloads the packages.
				tv_recharge_load_recharge_item_fail.setVisibility(View.VISIBLE);
				gv_recharge.setVisibility(View.GONE);
				break;
			case WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO://解析订单号和签名成功,支付宝支付
				// The order is paid only when the server reported success; a null bean means no
				// response root was parsed.
				if(rechargeInfoZFBBean!=null&&rechargeInfoZFBBean.status.equals("success")){
					zhifubaoPay();
				}else {
					Toast.makeText(RechargeActivity.this, "支付宝联网得到订单和签名失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO://解析订单号和签名失败,支付宝支付
				Toast.makeText(getApplicationContext(),"支付宝联网请求订单及签名失败", Toast.LENGTH_SHORT).show();
				break;
            case WHAT_GET_PARAMETER_WEIXINZHIFU:// 解析微信参数成功
                if(rechargeInfoWXBean!=null&&rechargeInfoWXBean.status.equals("success")){
                    weixinPay();
                }else {
                    Toast.makeText(RechargeActivity.this, "微信支付联网请求支付参数失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU:// 解析微信参数失败
                Toast.makeText(getApplicationContext(),"微信支付联网请求支付参数失败", Toast.LENGTH_SHORT).show();
                break;
            case WHAT_GET_RECHARGE_CONFIRM_SUCCEED:// 解析确认订单成功
                rechargeConfirmOK();
                break;
            case WHAT_GET_RECHARGE_CONFIRM_FAIL:// 解析确认订单失败
                Toast.makeText(RechargeActivity.this, "服务器确认支付结果失败，请稍候", Toast.LENGTH_SHORT).show();
                break;
			default:
				break;
			}
		}
	};
	

	/**
	 * 充值项目适配器
	 */
	class RechargeAmountAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows the list directly; the ready handler sets the adapter again after
			// each load.
			return rechargeAmountList.size();
		}

		@Override
		public Object getItem(int position) {
			return rechargeAmountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers go by position, as RechargeOnItemClickListener
			// does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RechargeAmountHolder rechargeAmountHolder = null;
			// A row is inflated only when no recycled view is given; its child views are cached in
			// a holder stored as the tag, so reused rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(RechargeActivity.this, R.layout.item_recharge, null);
				rechargeAmountHolder = new RechargeAmountHolder();
				rechargeAmountHolder.moneyTV = (TextView) convertView.findViewById(R.id.tv_item_recharge_money);
				rechargeAmountHolder.yuedianTV = (TextView) convertView.findViewById(R.id.tv_item_recharge_yuedian);
				rechargeAmountHolder.yuedianExtraTV = (TextView) convertView.findViewById(R.id.tv_item_recharge_yuedian_extra);
				rechargeAmountHolder.awardIV = (ImageView) convertView.findViewById(R.id.iv_item_recharge_award);
				convertView.setTag(rechargeAmountHolder);
			}else{
				rechargeAmountHolder = (RechargeAmountHolder) convertView.getTag();
			}
			RechargeAmountBean bean = rechargeAmountList.get(position);
			// For example, amount 10 and point 100 show 10元 and 100阅点.
			rechargeAmountHolder.moneyTV.setText(bean.amount+"元");
			rechargeAmountHolder.yuedianTV.setText(bean.point+"阅点");
			// bonusPoint is compared as text, so only the exact string 0 counts as no bonus; a
			// value of 20 shows +20阅点 with the bonus icon.
			if("0".equals(bean.bonusPoint)){
				rechargeAmountHolder.yuedianExtraTV.setText("");
				rechargeAmountHolder.awardIV.setImageResource(R.drawable.iv_itemrecharge_amount_without_extra);
			}else{
				rechargeAmountHolder.yuedianExtraTV.setText("+"+bean.bonusPoint+"阅点");
				rechargeAmountHolder.awardIV.setImageResource(R.drawable.iv_itemrecharge_amount_with_extra);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	class RechargeAmountHolder{
		private TextView moneyTV;
		private TextView yuedianTV;
		private TextView yuedianExtraTV;
		private ImageView awardIV;
	}
	
	class RechargeOnClickListener implements View.OnClickListener{

		@Override
        public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_recharge_other_way:
				//跳到充值方式选择界面
				startActivity(new Intent(RechargeActivity.this, RechargeWaySelectActivity.class));
				break;
			case R.id.iv_recharge_net_disable:
				// When the network is still unavailable the tap does nothing and the retry image
				// stays.
				if(AndroidUtil.isNetworkAvailable(RechargeActivity.this)){
					ll_recharge.setVisibility(View.VISIBLE);
					iv_recharge_net_disable.setVisibility(View.INVISIBLE);
					// 说明网络可用，根据URL加载充值项目数据
					String url = "http://service.example/EBook/service/account/recharge?platform=android&type=mobile&uuid=" + token;
					getAndPraseData(url, CODE_RECHARGE_ITEM, WHAT_RECHARGE_ITEM_READY, WHAT_RECHARGE_ITEM_FAIL);
				}
				break;
			case R.id.tv_recharge_load_recharge_item_fail:
				// Shows the progress bar and hides the failure text before sending the same
				// package request that initData makes.
				ll_recharge_progressbar.setVisibility(View.VISIBLE);
				tv_recharge_load_recharge_item_fail.setVisibility(View.GONE);
				Log.e("TAG", "URLs.RECHARGE_ITEM http://service.example/EBook/service/account/recharge?platform=android&type=mobile");
				getAndPraseData("http://service.example/EBook/service/account/recharge?platform=android&type=mobile&uuid="+token, CODE_RECHARGE_ITEM, WHAT_RECHARGE_ITEM_READY, WHAT_RECHARGE_ITEM_FAIL);
				break;
				
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 提示用户需要安装微信
	 * @param dialogMessage
	 */
	private void showWeixinNotInstalledDialog(String dialogMessage){
		// The dialog only informs; its single button just dismisses it.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(dialogMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}

    //支付宝相关代码
    public void zhifubaoPay() {
        // 订单
        String orderInfo = ZhifuUtil.getOrderInfo(rechargeAmountBean.productId, rechargeAmountBean.productinfo, rechargeAmountBean.amount,rechargeInfoZFBBean.tradeNo,rechargeInfoZFBBean.notify);

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + rechargeInfoZFBBean.sign + "\"&" + getSignType();

        // payInfo is the ZhifuUtil order string followed by the server's quoted sign and the sign
        // type. PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and
        // its result goes back to the handler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     *
     */
    public void check() {
        // Runs checkAccountIfExist off the main thread and posts the Boolean as SDK_CHECK_FLAG for
        // the handler to show.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(RechargeActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Appended as the last parameter of payInfo in zhifubaoPay, quoted like the sign before
        // it.
        return "sign_type=\"RSA\"";
    }

	/**
	 * 改变提示文字中特定字的颜色
	 * @param tv 要改变的文本
	 * @param KeyWord 关键字
	 * @param keyWordColor 关键字的颜色
	 */
	private void changeKeyWordsColor(TextView tv,String KeyWord,int keyWordColor) {
		String text = tv.getText().toString();
		// The keyword must appear in the text, since indexOf gives -1 otherwise and the span range
		// would not fit; only the first match is colored. For example, 1元=10阅点 starts at index 5
		// of the prompt and has 7 characters, so the span covers 5 to 12.
		int start = text.indexOf(KeyWord);
		SpannableString spanString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(keyWordColor);
		// EXCLUSIVE_INCLUSIVE means text inserted right after the keyword would take its color,
		// while text inserted before it would not.
		spanString.setSpan(span, start, start+KeyWord.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(spanString);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume with 1 as the default, so a value stored while the screen was
        // hidden applies to the title and the next tap.
        rechargeWay = SPUtil.getInstance(this).getInt("recharge_way", 1);
        switch (rechargeWay) {
            case 1:
                setTitleContent("支付宝充值");
                break;
            case 2:
                setTitleContent("微信充值");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here, before super.onDestroy, stops further broadcasts from calling into
        // this activity.
        unregisterReceiver(weixinPayFinishReciver);
        super.onDestroy();
    }

    /**
     * 　　 * 获取内容视图
     */
	@Override
    public View getContentView() {
		// Inflated with no parent.
		return View.inflate(RechargeActivity.this, R.layout.activity_recharge, null);
	}

    /**
     * 　　 * 获取标题内容
     */
    @Override
    public String getTitleContent() {
        // Fixed title; onResume replaces it through setTitleContent when the stored way is 1 or 2.
        return "支付宝充值";
    }

    class WeixinPayFinishReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the filter's action is taken as a finished WeChat payment and
            // starts confirmation for the current rechargeWay; the intent's contents are not read.
            Log.e("TAG","RechargeActivity接收到了微信支付成功的广播");
            clientRechargeSucceed();
        }
    }
}
