/*
 * Settlement screen for buying one book with account points (阅点). It shows the book passed in the
 * intent, then loads the user's balance through ZhifuUtil's listener. On purchase it either calls
 * the buy endpoint, when the balance covers the price, or asks the server for Alipay or WeChat
 * order data covering the shortfall. Each request runs on a worker thread in getAndParseData,
 * which parses the XML reply into fields and posts a message. The main-thread handler then takes
 * the next step: starting a payment SDK, confirming the recharge on the server, or opening the
 * result page. The buy button's clickable flag keeps a second request from starting while one is
 * in flight.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.RechargeConfrimBean;
import com.synorix.nationalmedicalPhone.bean.RechargeInfoWXBean;
import com.synorix.nationalmedicalPhone.bean.RechargeInfoZFBBean;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.Utils;
import com.synorix.nationalmedicalPhone.zhifubao.PayResult;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Supplies its layout, title and back behaviour to RechargeBaseActivity through the
 * getContentView, getTitleContent and clickFinishButton overrides at the end of the class.
 */
public class BookSettlementActivity extends RechargeBaseActivity {

	private ImageView iv_settlement_book;
	private TextView tv_settlement_book_title;
	private TextView tv_settlement_book_author;
	private TextView tv_settlement_book_type;
	private TextView tv_settlement_book_price;
	private TextView tv_settlement_book_size;
	private TextView tv_settlement_book_totalprice;
	/** 账户余额*/
	private TextView tv_settlement_user_balance;
	/**余额支付*/
	private TextView tv_settlement_yuedian_pay;
	private TextView tv_settlement_buy;
	private TextView tv_settlement_recharge;

	/** 1 为支付宝支付 2 为微信支付*/
	private int rechargeWay = 1;

	private TextView tv_settlement_other_way;
	/**
	 * Read from the "bookdetailbean" intent extra in initData. It is passed on unchanged to the
	 * result page and to the detail page.
	 */
	private ZbundBean bookDetailbean;
	/**
	 * Balance as stored by SPUtil under "user_balance". The listener treats "-1", its read
	 * default, as "balance unavailable".
	 */
	private String userBalance;

	/**书名*/
	private String bookName;
	/**作者*/
	private String bookAuthor;
	/**类型*/
	private String bookType;
	/**书价*/
	private String bookPrice;
	/**大小*/
	private String bookSize;
	/**
	 * Both ints stay 0 until the first successful balance callback. Until then 0 >= 0 holds, so
	 * onResume and clickBuybook take the balance-payment branch.
	 */
	private int userBalanceInt;
	private int yuedianPayInt;
	/**
	 * Parser selectors for getAndParseData's switch. They are never posted to the handler, so
	 * sharing values with the message codes does not matter.
	 */
	protected static final int CODE_PARSE_ZHIFUBAO = 1;
	protected static final int CODE_PARSE_WEIXINZHIFU = 2;
	protected static final int CODE_PARSE_BUYBOOK = 3;
	protected static final int CODE_PARSE_RECHARGE_CONFIRM = 4;
	/**
	 * Handler message codes. Together with SDK_PAY_FLAG (1) and SDK_CHECK_FLAG (2), the handler's
	 * cases use the ten distinct values 1 to 10.
	 */
	protected static final int WHAT_GET_PARAMETER_WEIXINZHIFU = 7;
	protected static final int WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO = 5;
	protected static final int WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO = 6;
	/**购买书籍成功*/
	protected static final int WHAT_BUY_BOOK_SUCCEED = 3;
	/**购买书籍失败*/
	protected static final int WHAT_BUY_BOOK_FAIL = 4;
	protected static final int WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU = 8;

	/**成功确认订单入口*/
	protected static final int WHAT_GET_RECHARGE_CONFIRM_SUCCEED = 9;

	/**确认订单失败入口*/
	protected static final int WHAT_GET_RECHARGE_CONFIRM_FAIL = 10;

	/** 微信支付订单信息*/
	private RechargeInfoWXBean rechargeInfoWXBean;

	/**支付宝支付订单信息*/
	private RechargeInfoZFBBean rechargeInfoZFBBean;
	/** 兑换率 */
	private float exchangeRate = 10.0f;
	/** 用户唯一凭证*/
	private String token = "";
	private BookSettlementOnClickListener onClickListener = new BookSettlementOnClickListener();
	/*
         * 充值成功后，充值确认的bean
         */
	private RechargeConfrimBean rechargeConfrimBean;

	ZhifuUtil zhifuUtil = new ZhifuUtil();
	/**
	 * Set by parseBuyXml on the worker thread and read by the handler after WHAT_BUY_BOOK_SUCCEED
	 * arrives. It stays "" if the reply had no <state> tag.
	 */
	private String buyBookState = "";

	/**
	 * Message codes for the Alipay worker threads in zhifuPay and check.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created with this activity as context while the activity is constructed. The app id is
	 * registered later in initData.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
	 */
	WeixinPayFinishReciver weixinPayFinishReciver = new WeixinPayFinishReciver() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before initData, because initData calls setBookDetail, which writes
		// into the views.
		super.onCreate(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	/**
	 * Built during activity construction with no looper argument, so it handles messages on the
	 * main thread. This lets worker threads hand results to code that touches views.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下列出进行验签，检查数据防篡改
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();				
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// A "9000" status is the only case that goes on to server-side confirmation of
					// the recharge.
					Utils.toastS(BookSettlementActivity.this, "支付成功");

					clientRechargeSucceed();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Utils.toastS(BookSettlementActivity.this, "支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Utils.toastS(BookSettlementActivity.this, "支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Utils.toastS(BookSettlementActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			case WHAT_GET_PARAMETER_WEIXINZHIFU:

				// A null bean means the reply contained no <response> tag, so the parser never
				// created one.
				if (rechargeInfoWXBean!=null&&rechargeInfoWXBean.status.equals("success")) {
					weixinPay();
				}else{
					// Re-enabled so the user can try again; onClick disabled it before the
					// request.
					tv_settlement_buy.setClickable(true);
					Utils.toastS(BookSettlementActivity.this, "微信支付联网请求支付参数失败");
				}


				break;
			case WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU:

				tv_settlement_buy.setClickable(true);
				Utils.toastS(BookSettlementActivity.this, "微信支付联网请求支付参数失败");

				break;
			case WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO:

				if (rechargeInfoZFBBean!=null&&rechargeInfoZFBBean.status.equals("success")) {
					zhifuPay();
				}else{
					Utils.toastS(BookSettlementActivity.this, "支付宝联网得到订单和签名失败");
					tv_settlement_buy.setClickable(true);
				}


				break;
			case WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO:
				tv_settlement_buy.setClickable(true);
				Utils.toastS(BookSettlementActivity.this, "支付宝联网请求订单及签名失败");

				break;

			// Posted whenever the HTTP status was 200, even if parsing found nothing. buyBookState
			// then stays "" and the final branch shows the generic failure toast.
			case WHAT_BUY_BOOK_SUCCEED:
				//购买书籍返回成功
				//buyBookState 0表示订单生成成功，1表示余额不足，2表示系统原因
				if("0".equals(buyBookState)){

					gotoBuyBookResultPage();

				}else if("1".equals(buyBookState)){
					Utils.toastS(BookSettlementActivity.this, "购买失败，余额不足");
				}else if("2".equals(buyBookState)){
					Utils.toastS(BookSettlementActivity.this, "购买失败，系统错误");
				}else{
					Utils.toastS(BookSettlementActivity.this, "获取购买结果失败");
				}
				break;
			case WHAT_BUY_BOOK_FAIL:

				tv_settlement_buy.setClickable(true);
				Utils.toastS(BookSettlementActivity.this, "购买失败");

				break;
				/**确认订单成功入口*/
			case WHAT_GET_RECHARGE_CONFIRM_SUCCEED:
				// Null when the confirm reply had no <response> tag.
				if (rechargeConfrimBean != null) {
					rechargeConfirmOK();
				} else {
					Utils.toastS(BookSettlementActivity.this, "服务器确认支付结果失败，请稍候");
				}

				break;
			case WHAT_GET_RECHARGE_CONFIRM_FAIL:
				Utils.toastS(BookSettlementActivity.this, "服务器确认支付结果失败，请稍候");

				break;

			default:
				break;
			}
		};
	};
	/**
	 * Maps the server's confirm status. Only "success" leaves the screen; any status other than
	 * the three listed shows nothing.
	 */
	protected void rechargeConfirmOK() {

		if("started".equals(rechargeConfrimBean.status)){
			Toast.makeText(this, "支付结果正在确认", Toast.LENGTH_SHORT).show();
		}else if("success".equals(rechargeConfrimBean.status)){
			gotoBuyBookResultPage();

		}else if("fail".equals(rechargeConfrimBean.status)){
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Utils.print("onWindowFocusChanged=============执行");
		tv_settlement_buy.setClickable(true);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
    protected void onResume() {
			Utils.print("onResume=============执行");
		super.onResume();

        // 获取用户余额，并且更新界面数据
        zhifuUtil.getUserAccountBalance(this);
		tv_settlement_buy.setClickable(true);

		//获得充值方式"recharge_way"
		rechargeWay = SPUtil.getInstance(this).getInt("recharge_way", 1);

			// Uses the ints from the most recent balance callback. With price 100 and balance 35,
			// Alipay shows "支付宝快速付款（6.5元）".
			if (userBalanceInt>=yuedianPayInt) {
				tv_settlement_buy.setText("余额付款");
			}else{
				  switch (rechargeWay) {
	                case 1:
	                    tv_settlement_buy.setText("支付宝快速付款（" + (yuedianPayInt - userBalanceInt)
	                            / exchangeRate + "元）");
	                    break;
	                case 2:
	                    tv_settlement_buy.setText("微信支付快速付款（" + (yuedianPayInt - userBalanceInt)
	                            / exchangeRate + "元）");
	                    break;

	                default:
	                    break;
	                }
			}

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initData.
		unregisterReceiver(weixinPayFinishReciver);
		super.onDestroy();
	}

		/**
		 * Hands the book to the result page under "bookdetailbean". finish() removes this screen,
		 * so Back does not return to a settled order.
		 */
		protected void gotoBuyBookResultPage() {
			Intent intent = new Intent(this,BuyBookResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bookdetailbean", bookDetailbean);
				intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	private void findView() {
		iv_settlement_book = (ImageView) findViewById(R.id.iv_settlement_book);
		tv_settlement_book_title = (TextView) findViewById(R.id.tv_settlement_book_title);
		tv_settlement_book_author = (TextView) findViewById(R.id.tv_settlement_book_author);
		tv_settlement_book_type = (TextView) findViewById(R.id.tv_settlement_book_type);
		tv_settlement_book_price = (TextView) findViewById(R.id.tv_settlement_book_price);
		tv_settlement_book_size = (TextView) findViewById(R.id.tv_settlement_book_size);
		tv_settlement_book_totalprice = (TextView) findViewById(R.id.tv_settlement_book_totalprice);
		tv_settlement_user_balance = (TextView) findViewById(R.id.tv_settlement_user_balance);
		tv_settlement_yuedian_pay = (TextView) findViewById(R.id.tv_settlement_yuedian_pay);
		tv_settlement_buy = (TextView) findViewById(R.id.tv_settlement_buy);
		tv_settlement_recharge = (TextView) findViewById(R.id.tv_settlement_recharge);
		tv_settlement_other_way = (TextView) findViewById(R.id.tv_settlement_other_way);

	}

	private void initData() {
		IntentFilter weixinIntentFilter = new IntentFilter("com.synorix.nationalmedical.weixinPayFinish");
		// Passing a broadcast permission limits senders to apps holding that permission.
		registerReceiver(weixinPayFinishReciver, weixinIntentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		//注册微信支付
		//activity对象context,APP_ID
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// setBookDetail dereferences this right away, so the extra must be present.
		bookDetailbean = (ZbundBean) getIntent().getSerializableExtra("bookdetailbean");
		token = ZhifuUtil.getAttribute(this, "user_Token");

		setBookDetail() ;

        // 获取余额数据
        zhifuUtil.getUserAccountBalance(this);
	}
	/**
	 * Confirms the recharge on the server using the tradeNo from the bean of the current payment
	 * way. rechargeWay is read at call time, not at the time the order was created.
	 */
	protected void clientRechargeSucceed() {
		
		String url="";
		//充值成功，请求服务器，确认订单
        switch (rechargeWay) {
        case 1:
        //支付宝充值成功要确认服务器订单 支付宝
		url ="http://service.ebook.example/EBook/service/account/payConfirm?platform=android&uuid="+ token+"&tradeNo="+rechargeInfoZFBBean.tradeNo;
		Log.e("TAG", "支付宝确认订单tradeNo========="+rechargeInfoZFBBean.tradeNo);
		//支付成功后调用服务器确认充值订单
		getAndParseData(url,CODE_PARSE_RECHARGE_CONFIRM, WHAT_GET_RECHARGE_CONFIRM_SUCCEED, WHAT_GET_RECHARGE_CONFIRM_FAIL);
        break;
    case 2:
        //微信支付充值成功要确认服务器订单
		
		url ="http://service.ebook.example/EBook/service/account/payConfirm?platform=android&uuid="+ token+"&tradeNo="+rechargeInfoWXBean.tradeNo;
		Log.e("TAG", "微信确认订单tradeNo========="+rechargeInfoWXBean.tradeNo);
		getAndParseData(url,CODE_PARSE_RECHARGE_CONFIRM, WHAT_GET_RECHARGE_CONFIRM_SUCCEED, WHAT_GET_RECHARGE_CONFIRM_FAIL);
		break;
    default:
        break;
        }
		
	}

	/**
	 * Copies the server-signed fields into the SDK request unchanged. Completion comes back as a
	 * broadcast to WeixinPayFinishReciver, not as a return value.
	 */
	protected void weixinPay() {

		if (msgApi != null) {
			// 调起微信支付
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
	 * 设置书籍详情
	 */
	private void setBookDetail() {

		bookName = bookDetailbean.getZTITLE();
		// istextbook is compared as the string "true"; any other value, null included, counts as a
		// non-textbook.
		if("true".equals(bookDetailbean.getIstextbook())){
			bookType="教材";
			bookAuthor = "作者：" +bookDetailbean.getBookeditor();
		}else{
			bookType="非教材";
			bookAuthor = "主编：" +bookDetailbean.getZAUTHOR();
		}
		// A null price becomes "0". The balance callback runs Integer.parseInt on this, so the
		// price must be an integer string.
		bookPrice = bookDetailbean.getBookprice() ==null?"0":bookDetailbean.getBookprice();
		bookSize = bookDetailbean.getBooksize();

		tv_settlement_book_title.setText(bookName);
		tv_settlement_book_author.setText(bookAuthor);
		tv_settlement_book_type.setText("图书类型：" + bookType);
		tv_settlement_book_price.setText("价格：" + bookPrice + "阅点");
		tv_settlement_book_size.setText("大小：" + bookSize + "MB");
		tv_settlement_book_totalprice.setText("合计：" + bookPrice + " 阅点");
		tv_settlement_yuedian_pay.setText("-"+bookPrice + " 阅点");

		//设置图片
		iv_settlement_book.setImageBitmap(ZhifuUtil.getImageView(bookDetailbean.getBookId()));
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// One listener serves all three views and switches on the view id.
		tv_settlement_buy.setOnClickListener(onClickListener);
		tv_settlement_recharge.setOnClickListener(onClickListener);
		tv_settlement_other_way.setOnClickListener(onClickListener);
        // 获取余额监听
        zhifuUtil.setOnGetUserAccountListener(new ZhifuUtil.OnGetUserAccountListener() {

            @Override
            public void getUserAccount() {

                userBalance = SPUtil.getInstance(BookSettlementActivity.this).getString(
                        "user_balance", "-1");
				// "-1" is SPUtil's default, returned when no balance was stored. The buy button is
				// then disabled.
				if("-1".equals(userBalance)){

					tv_settlement_user_balance.setText(R.string.get_user_balance_fail);
					tv_settlement_buy.setText(R.string.get_user_balance_fail);
					tv_settlement_buy.setClickable(false);

				}else{
					tv_settlement_user_balance.setText("账户余额：" + userBalance + " 阅点");
					userBalanceInt=Integer.parseInt(userBalance);
					// The price is parsed here, so yuedianPayInt only becomes non-zero after the
					// first successful balance callback.
					yuedianPayInt = Integer.parseInt(bookPrice);

					// With price 100 and balance 120 the book is paid from the balance, and the
					// other-way option is hidden because no top-up is needed.
					if (userBalanceInt>=yuedianPayInt) {
						tv_settlement_buy.setText("余额付款");	
						tv_settlement_other_way.setVisibility(View.GONE);
					}else{
						tv_settlement_other_way.setVisibility(View.VISIBLE);
						  switch (rechargeWay) {
				                case 1:
				                    tv_settlement_buy.setText("支付宝快速付款（" + (yuedianPayInt - userBalanceInt)
				                            / exchangeRate + "元）");
				                    break;
				                case 2:
				                    tv_settlement_buy.setText("微信支付快速付款（" + (yuedianPayInt - userBalanceInt)
				                            / exchangeRate + "元）");
				                    break;

				                default:
				                    break;
						  }
					}

					// The button becomes usable only once the balance is known; the failure paths
					// leave it disabled.
					tv_settlement_buy.setClickable(true);
				}

            }

            @Override
            public void getUserAccountFail() {

                // The same failure display as the "-1" case above.
                tv_settlement_user_balance.setText(R.string.get_user_balance_fail);
                tv_settlement_buy.setText(R.string.get_user_balance_fail);
                tv_settlement_buy.setClickable(false);
            }

        });
	}

	/**
	 * 1. 账户余额大于需要支付的阅点，直接请求服务器，购买书籍并不做回调 
2. 账户余额小于需要支付的阅点，分两种情况
3. 选择了支付宝支付，先请求服务器支付宝订单及签名信息，成功后，调起支付宝方法，完成支付宝支付，支付成功后再请求服务器，确认订单，购买书籍并做回调。
4. 选择了微信支付，先请求服务器微信参数信息，成功后调起微信方法，完成微信支付，支付成功后再请求服务器，确认订单，购买书籍并做回调。

	 */
	public void clickBuybook() {

		String url="";
		// With balance 120 and price 100 this path charges the account directly. Otherwise the
		// shortfall is charged through the chosen gateway.
		if(userBalanceInt>=yuedianPayInt){
			//余额大于等于阅点
			//余额支付
			Utils.toastS(this, "正在购买...");

			url="http://service.ebook.example/EBook/service/trade/buy?platform=android&type=mobile&chapterId=&tradeType=book&uuid="+token+"&bookId="+bookDetailbean.getBookId();

			// The handler's WHAT_BUY_BOOK_SUCCEED case reads buyBookState to decide the outcome.
			getAndParseData(url,CODE_PARSE_BUYBOOK,WHAT_BUY_BOOK_SUCCEED,WHAT_BUY_BOOK_FAIL);
		}else{
			// amount is the float shortfall in yuan, for example "6.5" for 65 points. If
			// rechargeWay is neither 1 nor 2, no request is sent.
			if (rechargeWay==1) {
				//支付宝支付
				url ="http://service.ebook.example/EBook/service/account/aliRecharge?terminalType=android&platform=android"
						+ "&actType=trade&rechargeid=&uuid="+token+"&payType="+rechargeWay+"&bookid="+bookDetailbean.getBookId()
				+"&amount="+(yuedianPayInt -userBalanceInt)/exchangeRate;
				getAndParseData(url,CODE_PARSE_ZHIFUBAO,WHAT_GET_TRADENUM_AND_SIGN_ZHIFUBAO,WHAT_GET_TRADENUM_AND_SIGN_FAIL_ZHIFUBAO);
				Toast.makeText(getApplicationContext(), "正在调起支付宝支付...",Toast.LENGTH_SHORT).show();
			}else if (rechargeWay==2) {
				//判断版本，或者是否下载
				

				if (!msgApi.isWXAppInstalled()) {
					// These early returns leave the button disabled until the dialog's OK button
					// re-enables it.
					showWeixinNotInstalledDialog("请安装微信客户端后进行此操作");
					return;
				}
				if (!msgApi.isWXAppSupportAPI()) {
					showWeixinNotInstalledDialog("该客户端不支持微信支付");
					return;
				}

				//微信支付
				url ="http://service.ebook.example/EBook/service/account/aliRecharge?terminalType=android&platform=android"
							+ "&actType=trade&rechargeid=&uuid="+token+"&payType="+rechargeWay+"&bookid="+bookDetailbean.getBookId()
					+"&amount="+(yuedianPayInt -userBalanceInt)/exchangeRate;
				Log.e("TAG", "平板买书bookId-======="+bookDetailbean.getBookId());
				// Alipay and WeChat use the same endpoint and differ only in payType and in which
				// parser reads the reply.
				getAndParseData(url,CODE_PARSE_WEIXINZHIFU,WHAT_GET_PARAMETER_WEIXINZHIFU,WHAT_GET_PARAMETER_FAIL_WEIXINZHIFU);
				Toast.makeText(getApplicationContext(), "正在调起微信支付...",Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Confirming the dialog re-enables the buy button that onClick disabled.
	 */
	private void showWeixinNotInstalledDialog(String dialogMessage) {
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage(dialogMessage)
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv_settlement_buy.setClickable(true);
			}
		}).show();
	}
	/**
	 * Runs one GET on a new thread with 5-second connect and read timeouts. Only a 200 reply is
	 * parsed, using the parser chosen by switchCode. successMsg is posted after parsing, while a
	 * non-200 status or an IOException posts failMsg. The finally block closes the stream and
	 * connection on every path.
	 */
	private void getAndParseData(final String url, final int switchCode, final int successMsg, final int failMsg) {
		new Thread(){

			@Override
			public void run() {
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// 连接超时
					conn.setConnectTimeout(5000);
					// 读取超时
					conn.setReadTimeout(5000);

					conn.connect();

					int responseCode = conn.getResponseCode();

					if(responseCode==200){
						is = conn.getInputStream();

						//解析XML文档
						switch (switchCode) {
						case CODE_PARSE_BUYBOOK:
							parseBuyXml(is);
							break;
						case CODE_PARSE_ZHIFUBAO:
							parseOrderNumAndSignXml(is);
							break;
						case CODE_PARSE_WEIXINZHIFU:
							parseWXParameterXml(is);
							break;
						case CODE_PARSE_RECHARGE_CONFIRM:
							parseRechargeConfiemParameterXml(is);
							break;

						default:
							break;
						}

						// Posted only after the parser returns, so the handler sees the fields it
						// filled. Parser errors are caught inside the parser, so this message is
						// still sent when parsing fails.
						handler.sendEmptyMessageDelayed(successMsg, 0);
						is.close();
					}else{
						// Any status other than 200 goes to the failure message without reading
						// the body.
						handler.sendEmptyMessageDelayed(failMsg, 0);
					}
					conn.disconnect();

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(failMsg, 0);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(failMsg, 0);
					return;
				}finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(conn!=null){
						conn.disconnect();}
				}
			}
		}.start();
	}
	/**
	 * Keeps only the text of <state> elements. If several appear, the last one wins.
	 */
	protected void parseBuyXml(InputStream is) {

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(eventType == XmlPullParser.START_TAG){
						String tagName = parser.getName();
						if("state".equals(tagName)){
							//buyBookState 0表示订单生成成功，1表示余额不足，2表示系统原因
							buyBookState = parser.nextText();
						}
					}
					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	
		}

	/**
	 * 解析支付宝订单号及签名XML
	 * @param is
	 */
	protected void parseOrderNumAndSignXml(InputStream is) {

		
		// Fields are filled only after a <response> tag creates the bean. A second <response>
		// replaces the bean and drops earlier values.
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			
			parser.setInput(is, "utf-8");

			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if(eventType == XmlPullParser.START_TAG){
						String tagName = parser.getName();
						if("response".equals(tagName)){
							rechargeInfoZFBBean = new RechargeInfoZFBBean();
						}else if("status".equals(tagName)){
							// Compared with "success" in the handler before zhifuPay runs.
							rechargeInfoZFBBean.status = parser.nextText();
						}else if("tradeNo".equals(tagName)){
							rechargeInfoZFBBean.tradeNo = parser.nextText();
							
						}else if("sign".equals(tagName)){
							rechargeInfoZFBBean.sign = parser.nextText();
						}
						else if("notify".equals(tagName)){
							rechargeInfoZFBBean.notify = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			
		}
	}
	/**
	 * 解析微信支付参数XML
	 * @param is
	 */
	protected void parseWXParameterXml(InputStream is) {

		// Same bean-per-<response> scheme as the Alipay parser. The XML tag "package" is stored in
		// packagevalue.
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");

			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:

					if(eventType == XmlPullParser.START_TAG){
						String tagName = parser.getName();
						if("response".equals(tagName)){
							rechargeInfoWXBean = new RechargeInfoWXBean();
						}else if("status".equals(tagName)){
							rechargeInfoWXBean.status = parser.nextText();
						}else if("tradeNo".equals(tagName)){
							rechargeInfoWXBean.tradeNo = parser.nextText();
						}else if("appid".equals(tagName)){
							rechargeInfoWXBean.appid = parser.nextText();
						}
						else if("partnerid".equals(tagName)){
							rechargeInfoWXBean.partnerid = parser.nextText();
						}
						else if("prepayid".equals(tagName)){
							rechargeInfoWXBean.prepayid = parser.nextText();
						}
						else if("package".equals(tagName)){
							// PayReq's packageValue is set from this in weixinPay.
							rechargeInfoWXBean.packagevalue = parser.nextText();
						}
						else if("noncestr".equals(tagName)){
							rechargeInfoWXBean.noncestr = parser.nextText();
						}
						else if("timestamp".equals(tagName)){
							rechargeInfoWXBean.timestamp = parser.nextText();
						}
						else if("sign".equals(tagName)){
							rechargeInfoWXBean.sign = parser.nextText();															}
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	
	}
	/**
	 * 解析充值确认的parser
	 * @param is
	 */
	protected void parseRechargeConfiemParameterXml(InputStream is) {

		// Reads only the <status> text, which rechargeConfirmOK compares with "started", "success"
		// and "fail".
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");

			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:

					if(eventType == XmlPullParser.START_TAG){
						String tagName = parser.getName();
						if("response".equals(tagName)){
							rechargeConfrimBean = new RechargeConfrimBean();
						}else if("status".equals(tagName)){
							rechargeConfrimBean.status = parser.nextText();
						}
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	
	}
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void zhifuPay() {
		// The amount is recomputed from the current ints, so it matches the figure sent to the
		// server only if the balance has not changed since the request.
		String orderInfo = ZhifuUtil.getOrderInfo(bookDetailbean.getBookId(), bookDetailbean.getZTITLE() , (yuedianPayInt -userBalanceInt)/exchangeRate+"" ,rechargeInfoZFBBean.tradeNo, rechargeInfoZFBBean.notify);

		// 完整的符合支付宝参数规范的订单信息
		String payInfo = orderInfo + "&sign=\"" +rechargeInfoZFBBean.sign + "\"&" + getSignType();
		
		Log.e("TAG", "booksettlement-------payInfo====="+payInfo);
		final String payInfo1 = payInfo;
		// PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread. The raw
		// result string reaches the handler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BookSettlementActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo1);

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
		// The result is posted as a Boolean under SDK_CHECK_FLAG. The handler only shows it in a
		// toast.
		Runnable checkRunnable = new Runnable() {
			
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(BookSettlementActivity.this);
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
		// Appended after the server's sign in zhifuPay, giving
		// "...&sign=\"<sign>\"&sign_type=\"RSA\"".
		return "sign_type=\"RSA\"";
	}
	/**
	 * Receives the "weixinPayFinish" action registered in initData.
	 */
	class WeixinPayFinishReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("TAG", "BookSettlementActivity接收到了微信支付成功的广播");
			// 充值界面的微信支付也发此广播：只确认本界面的微信订单
			if (rechargeWay == 2 && rechargeInfoWXBean != null) {
				// rechargeWay and the WeChat bean are read when the broadcast arrives, not when
				// the payment started.
				clientRechargeSucceed();
			}
		}
	}
	class BookSettlementOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_settlement_buy:
				// Disabled before any request to block a double purchase. The failure paths, focus
				// changes, onResume and the dialog OK button re-enable it.
				tv_settlement_buy.setClickable(false);
				clickBuybook();
				
				break;
				case R.id.tv_settlement_other_way:
					// The choice made there is picked up by onResume reading "recharge_way".
					startActivity(new Intent(BookSettlementActivity.this,RechargeWaySelectActivity.class));
					
					break;
				case R.id.tv_settlement_recharge:
					startActivity(new Intent(BookSettlementActivity.this,RechargeActivity.class));
					break;
			default:
				break;
			}
		}
	}
	@Override
	public View getContentView() {
		// Inflated without a parent; the base class decides where the view is placed.
		return View.inflate(this, R.layout.activity_book_settlement, null);
	}
	@Override
	public String getTitleContent() {
		return "结算";
	}
	@Override
	public void clickFinishButton() {
		// The detail page receives the book under "zbundBean", a different key from the
		// "bookdetailbean" used for the result page.
		Intent intent = new Intent(this, BookDetailActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("zbundBean", bookDetailbean);
	    intent.putExtras(bundle);
	    startActivity(intent);
	    this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	//使手机上的返回键拥有和头部返回键一样的功能
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Returning true consumes the Back key, so the default finish does not also run.
			if(keyCode==KeyEvent.KEYCODE_BACK ){
				Intent intent = new Intent(this, BookDetailActivity.class);
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("zbundBean", bookDetailbean);
			    intent.putExtras(bundle);
			    startActivity(intent);
			    this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				finish();
				return true;
			}else{
				return super.onKeyUp(keyCode, event);
			}
		}
}
