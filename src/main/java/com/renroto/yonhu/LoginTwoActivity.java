/*
 * Runs the login screen in two modes: account login by name and password, and quick login by phone
 * number, image code and SMS code. Each mode starts a background task against ServiceApi. A
 * successful reply is kept in result, and handler message 1 passes it to OnAnyChatLoginMessage,
 * which the chat SDK's login callback and ReLoginRecever also reach. That method writes the user
 * profile into Dao stores, adds the name to the comma-separated "used" history, finishes with
 * RESULT_OK and broadcasts the outcome. The history feeds the drop-down suggestions as the user
 * types. A counter thread posts one tick a second to the handler to time the SMS resend button.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bussinesscenter.AnyChatCode;
import com.bussinesscenter.BussinessCenter;
import com.cqjoin.jqapi.comm.Md5Encrypt;
import com.google.gson.Gson;
import com.renroto.R;
import com.renroto.yonhu.adapter.UsedAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.AppTrackUtils;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.util.ConfigEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the listener interfaces itself, so this one object receives clicks, suggestion taps
 * and deletions, name edits, and the chat SDK callbacks registered in initView.
 */
public class LoginTwoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		UsedAdapter.OnDeleteListener, TextWatcher, AnyChatBaseEvent, AnyChatObjectEvent {
	private TextView titletext, register, forget, returncode, miao;
	TextView btn_login;
	private ImageView btn_back, used, code_img;
	private EditText userName, paw, user_phone_et, code_et, img_code_et;
	private ImageView clear_edit;
	private ListView drop_ls;
	/**
	 * datas holds the full saved history of login names; tip_datas is the filtered subset the
	 * adapter shows, and it is rebuilt on every name edit.
	 */
	private List<String> datas, tip_datas;
	private View line_v;
	private UsedAdapter adapter;
	private LoadingView pDialog;
	/**
	 * Set by each task's onPreExecute, so the shared loading view's cancel action cancels the most
	 * recently started task.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	private ReLoginRecever reLoginRecever;
	private LinearLayout acount_login_ly, quick_login_ly, phone_ly, img_code_ly;
	private RelativeLayout acount_login_btn, quick_login_btn;
	private TextView message_tv;
	/**
	 * msg_str is cleared before an SMS request and filled with the server message on success.
	 * code_value is the image code captured when the SMS was requested; quickLogin checks msg_str
	 * and sends code_value, not the current field text. iMei is read once in findViewById and may
	 * be null.
	 */
	private String msg_str, code_value, iMei;
	private ConfigEntity configEntity;
	/**
	 * Last successful login reply; OnAnyChatLoginMessage reads it, so it must be set before
	 * handler message 1 or the broadcast arrives.
	 */
	private User result;
	/**
	 * Created on the main thread, so every message below runs on the UI thread after the posting
	 * code returns. Message 1 completes a login, 2 ends a failed login with a toast, 3 starts the
	 * countdown, and 4 carries one countdown second.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Error code 0 sends the stored reply straight down the success path; the chat
				// user id comes from the reply.
				OnAnyChatLoginMessage(result.getAnyChatId(), 0);
				break;
			case 2:
				pDialog.missDalog();
				Toast.makeText(LoginTwoActivity.this, "" + msg.obj, 300).show();
				break;
			case 3:
				updateTextShow();
				break;
			case 4:
				miao.setText(msg.obj + "");
				// The last tick carries 0. The SMS code window then closes (active becomes false),
				// so quickLogin refuses until a new code is requested, and the resend button
				// becomes clickable again.
				if ("0".equals(msg.obj + "")) {
					active = false;
					returncode.setEnabled(true);
					returncode.setTextColor(Color.parseColor("#7EA6DF"));
					returncode.setText("重新获取");
					miao.setVisibility(View.GONE);
				} else {
					returncode.setText("s后重新获取");
					returncode.setEnabled(false);
					returncode.setTextColor(Color.parseColor("#C1C1C1"));
					miao.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Chooses what btn_login does; set only by onTopBtnClick.
	 */
	private boolean isCodeLogin = false;
	/**
	 * True from a successful SMS request until the countdown reaches 0.
	 */
	private boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Views must be bound before initView wires listeners to them.
		findViewById();
		initView();
		initDialog();
	}

	private Dialog notice_dialog;

	/**
	 * Builds the registration agreement dialog once; message_tv shows it, and its confirm button
	 * only dismisses it.
	 */
	private void initDialog() {
		View dialogview_news = View.inflate(this, R.layout.dialog_sone, null);
		TextView yes_news = (TextView) dialogview_news.findViewById(R.id.del_yes_news);
		TextView del_tip = (TextView) dialogview_news.findViewById(R.id.del_tip);
		TextView title = (TextView) dialogview_news.findViewById(R.id.title);
		del_tip.setText("\n"
				+ "一、总则"
				+ "\n"
				+ "1. 本协议中的网站指惠民医联(www.huimin.example，以下简称“网站”)。本协议由网站的使用者（以下简称“您”）与网站共同签订。"
				+ "\n"
				+ "2. 本注册协议用于规范网站和网站的使用者（包括但不限于患者用户及其家属、医生用户等，以下简称“用户”）之间的行为和关系，保护用户和网站双方的合法权益。"
				+ "\n"
				+ "3. 网站为您提供全面的医疗健康服务，为充分保护您对于网站提供的各项服务的知情权，网站就其提供的各项服务的相关性、有效性以及限制性提供以下注册条款。网站在此特别提醒您，在您使用注册前已确实仔细阅读了本用户注册协议（以下简称“本协议”），如果您对本协议的任何条款或者将来随时可能修改、补充的条款有异议，您可选择不注册成为本网站的用户。"
				+ "\n"
				+ "4. 您在进行注册程序过程中，根据声音、文字或图形提示可以选择表示“同意”的操作，当您点选“同意”按钮时即视为您已仔细阅读本协议，同意接受本协议项下的所有条款，包括接受本网站对本协议条款随时所做的任何修改，并愿意受其拘束。这之后方能按系统提示完成全部注册程序、问答程序、享受挂号服务及医疗健康信息服务程序。"
				+ "\n"
				+ "5. 您在网站挂号、提问、搜索、查询医疗等健康信息、与其它用户交流及其他健康类服务，即代表您已经同意本协议。"
				+ "\n"
				+ "本协议与《免责条款》具备同等的法律效力。本协议的条款适用于网站提供的各种服务，但当您使用网站某一特定服务时，如该服务另有单独的服务条款、指引或规则，您应遵守本协议及网站随时公布的与该服务相关的服务条款、指引或规则等。前述所有的指引和规则，均构成本协议的一部分。除非本协议另有其他明示规定，新推出的产品或服务、增加或强化目前本服务的任何新功能，均受到本协议之规范。"
				+ "\n"
				+ "二、本协议的确认和接纳"
				+ "\n"
				+ "网站所提供的服务将完全按照其发布的章程、服务条款和操作规则严格执行。您在进行注册程序过程中，点选“同意”按钮即表示您完全接受本协议项下的全部条款。"
				+ "\n"
				+ "三、服务简介"
				+ "\n"
				+ "网站由网站所有人及其关联公司共同运营（以下合称“网站运营方”）。网站运营方运用自己的操作系统通过国际互联网为您提供本网站的网络服务，并承担本协议和其它服务协议中对您的责任和义务。为使用本服务，您必须能够自行通过有法律资格的第三方对您提供互联网接入服务，并自行承担以下内容："
				+ "\n"
				+ "1. 自行配备上网所需的设备，包括个人电脑，调制解调器及其他必要的设备装置。"
				+ "\n" + "2. 自行承担上网所需的相关必要费用，如：电话费用、网络费用等。" + "\n"
				+ "3. 本协议中规定的您的其他责任和义务。" + "\n" + "您应保证：提供详尽、真实、准确和完整的个人资料。如果资料发生变动，您应及时更改。若您提供任何错误、不实、过时或不完整的资料，并为本网站所确知；或者本网站有合理理由怀疑前述资料为错误、不实、过时或不完整的资料，本网站有权暂停或终止您的帐号，并拒绝现在或将来使用本服务的全部或一部分。在此情况下，您可通过网站的申诉途径与网站取得联系并修正个人资料经网站核实后恢复账号使用。"
				+ "\n" + "四、协议修改" + "\n"
				+ "本网站有权在必要时修改本协议条款，协议条款一旦发生变动，届时将在您界面提示修改内容，该提示行为视为网站已经通知您修改内容，如果您不同意所作的修改，可以主动取消获得的网络服务，进行注销。如果您继续享有网站提供的服务，则被视为接受协议变动。当发生有关争议时，以最新的注册协议为准。"
				+ "\n" + "五、服务暂停、变更与终止条款" + "\n"
				+ "1. 鉴于网络服务的特殊性，网站有权随时变更、中断或终止部分或全部的网络服务。如变更、中断或终止的网络服务属于免费网络服务，网站无需通知您，也无需对任何您或任何第三方承担任何责任。"
				+ "\n" + "2. 您理解，网站需要定期或不定期地对提供网络服务的平台或相关的设备进行检修或者维护，如因此类情况而造成网络服务在合理时间内的中断，网站无需为此承担任何责任，但网站应尽可能事先进行通告。"
				+ "\n" + "3. 如发生下列任何一种情形，网站有权随时中断或终止向您提供本协议项下的网络服务而无需对您或任何第三方承担任何责任："
				+ "\n" + "(1) 您提供的个人资料不真实；" + "\n" + "(2) 您违反本协议中的规定；" + "\n"
				+ "(3) 您违反《免责条款》；" + "\n" + "(4) 网站认为其他不适宜的地方。" + "\n" + "六、您的帐号、密码和安全性"
				+ "\n"
				+ "您一旦注册成功，成为网站的合法用户，将得到一个您的帐号和密码。您的帐号和密码由您负责保管。您都要对任何以您帐号进行的所有活动和事件负全责，且您有权随时根据指示更改您的密码。若发现任何非法使用您的帐号或存在安全漏洞的情况，请立即通知网站。因黑客行为或您的保管疏忽等情况导致帐号、密码遭他人非法使用，网站不承担责任。为向您提供网站服务，您同意并授权网站将您在注册、使用网站服务过程中提供、形成的信息传递给向您提供其他服务的网站及关联公司或其他组织，或从提供其他服务的网站关联公司或其他组织获取您在注册、使用其他服务期间提供、形成的信息。网站将根据法律法规的要求，履行其作为互联网信息服务提供者应当履行的义务。"
				+ "\n" + "七、隐私保护" + "\n"
				+ "1. 保护您隐私是网站的一项基本政策，网站保证不对外公开或向第三方提供您的注册资料及您在使用网络服务时存储在网站的非公开内容，但下列情况除外：" + "\n"
				+ "(1) 事先获得您的明确授权；" + "\n" + "(2) 根据有关的法律法规要求；" + "\n"
				+ "(3) 按照相关政府主管部门的要求；" + "\n" + "(4) 为维护社会公众的利益；" + "\n"
				+ "(5) 为维护网站的合法权益。" + "\n"
				+ "2. 网站可能会与第三方合作向您提供相关的网络服务，在此情况下，如该第三方同意承担与网站同等的保护您隐私的责任，您同意并授权网站将您的注册资料等提供给该第三方。" + "\n"
				+ "3. 在不透露单个您隐私资料的前提下，您同意网站对整个您数据库进行分析并对您数据库进行商业上的利用，包括出售您数据库中的信息。"
				+ "\n" + "八、特别授权" + "\n"
				+ "您完全理解并不可撤销地授予网站下列权利：" + "\n"
				+ "1. 一旦您向网站作出任何形式的承诺，且相关公司已确认您违反了该承诺，则网站有权立即按您的承诺或协议约定的方式对您的账户采取限制措施，包括中止或终止向您提供服务，并公示相关公司确认的您的违约情况。您了解并同意，网站无须就相关违约事项与您核对事实，或另行征得您的同意，且网站无须就此限制措施或公示行为向您或任何第三方承担任何的责任。"
				+ "\n" + "2. 一旦您违反本协议，或与网站签订的其他协议的约定，网站有权以任何方式通知网站运营方，要求其对您的权益采取限制措施，包括但不限于要求网站运营方中止、终止对您提供部分或全部服务，且在其经营或实际控制的任何网站上公示您的违约情况。"
				+ "\n" + "3. 您授权网站通过您注册、使用网站服务过程中形成的信息通过短信、邮件、电话或其他形式向您传送网站提供的服务。您同意接受网站通过短信、邮件、电话或其他形式向您发送商品促销或其他相关商业信息。如果您不需要网站提供的部分或全部服务的商品促销或其他相关商业信息的服务，在您向网站客服提出申请后予以中止、终止对您提供的该部分或全部服务。"
				+ "\n" + "九、网站拒绝提供担保" + "\n"
				+ "1. 您个人对网络服务的使用承担风险，以及其因为使用网络服务而产生的一切后果。网站对此不作任何类型的担保，不论是明确的或隐含的，但是不对商业性的隐含担保、特定目的和不违反规定的适当担保作限制。" + "\n"
				+ "2. 网站不担保服务一定能完全满足您的要求，也不担保各项服务不会受网络原因而中断，对服务的及时性、安全性、错误程序的发生都不作担保。" + "\n"
				+ "3. 本网站因受合作医院资源限制，就您所提预约挂号请求不担保服务一定能够成功。" + "\n"
				+ "4. 本网站对在本站上得到的任何有关健康的咨询意见、用药情况的保证效果等，不作担保。" + "\n"
				+ "5. 您不能从网站得到口头或书面的意见或信息（增加除外条款，而并非全部），本网站也不会在此做明确担保。" + "\n"
				+ "十、有限责任" + "\n" + "1. 网站对您使用网络服务而受到的任何直接、间接、偶然、特殊及继起的损害（网站违反法律、法规和本协议的条款除外）不负责任，这些损害可能来自：不正当使用网络服务，私自在网上进行交易，非法使用网络服务或您传送的信息有所变动。这些行为都有可能会导致网站的形象受损，所以网站事先提出这种损害的可能性。因发生如火灾、水灾、暴动、骚乱、战争、自然灾害等不可抗拒事故，网站所不能控制的事件而影响网站提供服务，网站无须承担任何责任。"
				+ "\n"
				+ "2. 本网站所有信息仅供参考，不做个别诊断、用药和使用的根据。本网站致力于提供正确、完整的健康资讯，但不保证信息的绝对正确性和完整性，且不对因信息的不正确或遗漏导致的任何损失或损害承担责任。本网站所提供的任何医药资讯，仅供参考，不能替代医生和其他医务人员的建议，如自行使用本网站资料发生偏差，本网站不承担任何法律责任。"
				+ "\n" + "十一、对您信息的存储和限制" + "\n"
				+ "网站不对您所发布信息的删除或储存失败负责。网站积极采用数据备份加密等措施保障您数据的安全，但不对由于因意外因素导致的数据损失和泄漏负责。网站有权审查和监督您的行为是否符合本协议、免责条款的要求，如果您违背了本协议和免责条款的规定，则网站有权中断您的服务。"
				+ "\n" + "十二、用户管理" + "\n"
				+ "1. 您在进行注册过程中，您的用户名注册与使用应符合网络道德，遵守中华人民共和国的相关法律法规。您的用户名和昵称中不能含有威胁、淫秽、谩骂、非法、侵害他人正当权益等有争议性的文字。您在网站上的言论不得违法、不得违反公序良俗、不得使用攻击性语言恶意中伤他人，或作出虚假性陈述。您保证您在网站上提供的信息的真实性、合法性和有效性。您单独承担在网站上发布内容的一切相关责任。您使用或提供的服务应遵守所有适用于网站的地方法律、国家法律和国际法律标准。" + "\n"
				+ "2. 您应遵守从中国境内向外传输技术性资料时必须符合中国有关法律法规。" + "\n" + "3. 您使用网络服务不作其他非法用途。" + "\n"
				+ "4. 您不得干扰或扰乱网络服务。不得盗用他人帐号，并对由此行为造成的后果自负。" + "\n"
				+ "5. 您应遵守所有使用网络服务的网络协议、规定、程序和惯例。您须承诺不传输任何非法的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、伤害性的、庸俗的，淫秽等信息资料。另外，您也不能传输任何教唆他人构成犯罪行为的资料；不能传输助长国内不利条件和涉及国家安全的资料；不能传输任何不符合当地法规、国家法律和国际法律的资料。未经许可而非法进入其它电脑系统是禁止的。"
				+ "\n"
				+ "6. 若您的行为不符合本协议的规定，网站有权做出独立判断，并立即停止向该您帐号提供服务。您需对自己在网上的行为承担法律责任。您若在网站上散布和传播反动、色情或其他违反国家法律的信息，网站的系统记录有可能作为您违反法律的证据。"
				+ "\n" + "7. 您的授权行为：对网站而言，您帐号和密码是唯一验证您真实性的依据，只要使用了正确的您帐号和密码无论是谁登录均视为已经得到注册您本人的授权。"
				+ "\n" + "十三、保障" + "\n"
				+ "您同意保障和维护网站的利益，如果因为您违反有关法律、法规或本协议以及《免责条款》项下的任何规定而给网站运营方或任何其他第三方造成任何损失，您统一承担由此产生的损害赔偿责任，其中包括网站为此而支付的律师费用。" + "\n"
				+ "十四、结束服务" + "\n"
				+ "您或网站可随时根据用户管理的规范（参见本协议的第十二条）和实际情况中断一项或多项网络服务，网站无需对您或任何其他第三方负责。您对本协议的修改有异议，或对网站的服务不满，可以行使如下权利。" + "\n"
				+ "1. 停止使用网站提供的网络服务。" + "\n"
				+ "2. 通告网站停止对该您帐号的服务。结束您的服务后，您使用网络服务的权利马上终止，即刻，网站不对您承担任何义务和责任。" + "\n"
				+ "十五、通告" + "\n"
				+ "1. 本协议项下所有的通知均可通过重要页面公告、电子邮件或常规的信件传送等方式进行；该等通知于发送之日视为已送达。" + "\n"
				+ "2. 您对于网站的通知应当通过www.huimin.example对外正式公布的通信地址、电子邮件地址等联系信息进行邮寄书面送达。" + "\n"
				+ "十六、广告说明" + "\n"
				+ "1. 网站上为您的便利而提供的外部链接，包括但不限于任何广告内容链接，以及该链接所指向网页之所有内容，均系该网页所属第三方网站的所有者制作和提供（以下简称“第三方网页”）。第三方网页并非也不反映网站之任何意见和主张，也不表示网站同意或支持该第三方网页上的任何内容、主张或立场。网站对第三方网页中内容之合法性、准确性、真实性、适用性、安全性和完整性等概不承担任何负责。任何单位或个人如需要第三方网页中内容（包括资讯、资料、消息、产品或服务介绍、报价等），并欲据此进行交易或其他行为前，应慎重辨别这些内容的合法性、准确性、真实性、适用性、完整性和安全性（包括下载第三方网页中内容是否会感染电脑病毒），并采取谨慎的预防措施。如您不确定这些内容是否合法、准确、真实、实用、完整和安全，建议您先咨询专业人士。" + "\n"
				+ "2. 任何单位或者个人因相信、使用第三方网页中信息、服务、产品等内容，或据此进行交易等行为，而引致的人身伤亡、财产毁损（包括因下载而感染电脑病毒）、名誉或商誉诽谤、版权或知识产权等权利的侵犯等事件，及因该等事件所造成的损害后果，网站概不承担任何法律责任。无论何种原因，网站不对任何非与网站直接发生的交易和行为承担任何直接、间接、附带或衍生的损失和责任。"
				+ "\n" + "十七、网络服务的内容所有权" + "\n"
				+ "网站提供网络服务的内容包括：文字、软件、声音、照片、录像、图表；网页、广告中的全部内容；电子邮件中的全部内容；网站为您提供的其他信息。所有这些信息均受版权、商标、标签和其他财产所有权法律的保护。未经相关权利人同意，上述资料均不得在任何媒体直接或间接发布、播放、出于播放或发布目的而改写或再发行，或者被用于其他任何商业目的。所有这些资料或资料的任何部分仅可作为私人和非商业用途而保存在某台计算机内。网站的所有内容版权归原文作者和网站共同所有，任何人需要转载网站的内容，必须获得原文作者或网站的明确授权。" + "\n"
				+ "十八、法律" + "\n"
				+ "1. 本协议之效力、解释、执行和争议的解决均适用中华人民共和国之法律。如本协议之任何一部分与中华人民共和国法律相抵触，则该部分条款应按有关法律规定重新解释，部分条款之无效或重新解释不影响其它条款之法律效力。" + "\n"
				+ "2. 您和网站运营方一致同意凡因本协议所产生的纠纷双方应协商解决，协商不成任何一方可提交网站所有人所在地法院诉讼裁决。");
		title.setText("用户注册协议");
		notice_dialog = new Dialog(this, R.style.mydialog);
		notice_dialog.setContentView(dialogview_news);
		yes_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice_dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 关闭键盘
	 */
	public void CloseJ() {
		// Hides the soft keyboard using the decor view's window token, so it works whichever field
		// has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 生命周期管理
	 */
	@Override
	protected void onStop() {
		CloseJ();
		super.onStop();
	}

	/**
	 * 注册ID
	 */
	@Override
	protected void findViewById() {
		register = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);
		btn_login = (TextView) findViewById(R.id.btn_login);
		titletext = (TextView) findViewById(R.id.titletext);
		userName = (EditText) findViewById(R.id.userName);
		used = (ImageView) findViewById(R.id.used);
		clear_edit = (ImageView) findViewById(R.id.clear_edit);
		paw = (EditText) findViewById(R.id.paw);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		drop_ls = (ListView) findViewById(R.id.drop_ls);
		line_v = findViewById(R.id.line_v);

		acount_login_ly = (LinearLayout) findViewById(R.id.acount_login_ly);
		quick_login_ly = (LinearLayout) findViewById(R.id.quick_login_ly);
		acount_login_btn = (RelativeLayout) findViewById(R.id.acount_login_btn);
		quick_login_btn = (RelativeLayout) findViewById(R.id.quick_login_btn);
		message_tv = (TextView) findViewById(R.id.message_tv);
		returncode = (TextView) findViewById(R.id.returncode);
		miao = (TextView) findViewById(R.id.miao);
		user_phone_et = (EditText) findViewById(R.id.user_phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		phone_ly = (LinearLayout) findViewById(R.id.phone_ly);
		img_code_ly = (LinearLayout) findViewById(R.id.img_code_ly);
		img_code_et = (EditText) findViewById(R.id.img_code_et);
		returncode.setOnClickListener(this);
		code_img = (ImageView) findViewById(R.id.code_img);
		code_img.setOnClickListener(this);
		// Read once here; it is null when the phone permission is missing, and that null is passed
		// to the image and SMS code requests as is.
		iMei = getImei();
	}

	/**
	 * 初始化业务逻辑
	 */
	@Override
	protected void initView() {
		forget.setOnClickListener(this);
		line_v.setVisibility(View.GONE);
		titletext.setText("");
		// The "def" entry pre-fills the name field and, when present, shows the clear button.
		String def = Dao.getInstance("used").getData(this, "def");
		if (!TextUtils.isEmpty(def)) {
			userName.setText(Dao.getInstance("used").getData(this, "def"));
			clear_edit.setVisibility(View.VISIBLE);
		} else {
			clear_edit.setVisibility(View.GONE);
		}
		datas = new ArrayList<String>();
		tip_datas = new ArrayList<String>();
		String usedStr = Dao.getInstance("used").getData(this, "used");
		if (!TextUtils.isEmpty(usedStr)) {
			// The history is stored as one comma-separated string; for example, "13800,13911"
			// becomes two entries.
			datas.addAll(Arrays.asList(usedStr.split(",")));
		}
		// The adapter is bound to tip_datas, so it shows nothing until the list is filled by a tap
		// on used or by typing.
		adapter = new UsedAdapter(this, tip_datas, this);
		drop_ls.setAdapter(adapter);
		drop_ls.setOnItemClickListener(this);
		used.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		register.setOnClickListener(this);
		userName.addTextChangedListener(this);
		btn_back.setOnClickListener(this);
		clear_edit.setOnClickListener(this);

		acount_login_btn.setOnClickListener(this);
		quick_login_btn.setOnClickListener(this);
		String msg = "<font color='#8a8a8a'>未注册帐号的手机号，登录时将自动完成注册且代表你已阅读并同意《</font>"
				+ "<font color='#33b5e5'>惠民医联用户协议</font>" + "<font color='#8a8a8a'>》</font>";
		message_tv.setText(Html.fromHtml(msg));
		message_tv.setOnClickListener(this);
		// Routes the chat SDK's connection, login and object callbacks to this activity; the SDK
		// login result reaches OnAnyChatLoginMessage through this.
		BaseApplication.anyChatSDK.SetBaseEvent(this);
		BaseApplication.anyChatSDK.SetObjectEvent(this);
		initReLoginReceiver();
	}

	/**
	 * Lets another component deliver a login result by broadcast; onDestroy unregisters it.
	 */
	private void initReLoginReceiver() {
		reLoginRecever = new ReLoginRecever();
		IntentFilter filter = new IntentFilter("com.renroto.yonhu.logintwo");
		// From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts sent by
		// other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(reLoginRecever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(reLoginRecever, filter);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		// Flag kept under "user" in the "user" store; a completed login deletes it again.
		Dao.getInstance("user").save(this, "user", "1");
		if (datas.size() > 0) {
			// Joins the history back into one string: ["138","139"] builds "138,139,", and cutting
			// at the last comma saves "138,139". Deletions made through onDelete become permanent
			// only here.
			StringBuilder sb = new StringBuilder();
			for (String str : datas) {
				sb.append(str).append(",");
			}
			int index = sb.toString().lastIndexOf(",");
			String used = sb.toString().substring(0, index);
			Dao.getInstance("used").save(this, "used", used);
		} else {
			// With no entries left, the whole "used" store is cleared, not only the history key.
			Dao.getInstance("used").delAll(this);
		}
		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Interrupting breaks the counter thread's sleep; the exception is caught and the loop
		// ends, so no more ticks reach the handler.
		if (countThread != null) {
			countThread.interrupt();
		}
		if (reLoginRecever != null) {
			unregisterReceiver(reLoginRecever);
		}
		BussinessCenter.getBussinessCenter().realseData();
	}

	private void normalLogin() {
		String channelId = Dao.getInstance("channelId").getData(this, "channelId");
		// Both fields are checked after trimming. The channel id from the "channelId" store is
		// sent with the trimmed name and password.
		if (TextUtils.isEmpty(userName.getText().toString().trim())) {
			Toast.makeText(this, "手机号不能为空哦!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(paw.getText().toString().trim())) {
			Toast.makeText(this, "密码不能为空哦!", Toast.LENGTH_SHORT).show();
		} else {
			pDialog.setShow(true);
			new LoginUser().execute(userName.getText().toString().trim(), paw.getText().toString()
					.trim(), channelId);
		}
	}

	private void quickLogin() {
		// Needs an SMS request that succeeded and whose countdown has not ended. The phone is read
		// again here, so a number edited after the request is the one sent.
		if (TextUtils.isEmpty(msg_str) || !active) {
			Toast.makeText(this, "请先获取验证码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code_et.getText().toString().trim())) {
			Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(user_phone_et.getText().toString().trim())) {
			Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			String channelId = Dao.getInstance("channelId").getData(this, "channelId");
			// Sends code_value, the image code captured when the SMS was requested, not the
			// field's current text.
			new QuickLoginTask().execute(user_phone_et.getText().toString().trim(), channelId, iMei,
					code_value);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike onBackPressed, this path does not save the edited history.
		case R.id.btn_back:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			Dao.getInstance("user").save(this, "user", "1");
			finish();
			break;
		case R.id.btn_login:
			if (!isCodeLogin) {
				normalLogin();
			} else {
				quickLogin();
			}
			break;
		case R.id.used:
			// Opens the full history only when the list is hidden and the history is not empty;
			// otherwise the tap closes it.
			if (View.GONE == drop_ls.getVisibility() && datas.size() > 0) {
				used.setImageResource(R.drawable.find_sjt);
				tip_datas.clear();
				tip_datas.addAll(datas);
				drop_ls.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				used.setImageResource(R.drawable.xiajiantou);
				drop_ls.setVisibility(View.GONE);
			}
			break;
		case R.id.acount_login_btn:// 帐号登录
			// Switching to account mode clears the quick-login fields.
			onTopBtnClick(acount_login_btn);
			img_code_et.setText("");
			user_phone_et.setText("");
			code_et.setText("");
			break;
		case R.id.quick_login_btn:// 快速登录
			if (notice_dialog != null && notice_dialog.isShowing()) {
				notice_dialog.dismiss();
			}
			userName.setText("");
			paw.setText("");
			// A fresh image code is fetched on every tap, even when the quick tab is already
			// showing.
			new GetImageCodeTask().execute(iMei);
			onTopBtnClick(quick_login_btn);
			break;
		case R.id.code_img:
			new GetImageCodeTask().execute(iMei);
			break;
		case R.id.returncode:// 重新获取
			// The image code is captured now and reused later by quickLogin.
			code_value = img_code_et.getText().toString();
			if (TextUtils.isEmpty(code_value)) {
				Toast.makeText(this, "请输入图片验证码!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(user_phone_et.getText().toString().trim())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else {
				// Cleared so that a failed request leaves quickLogin blocked.
				msg_str = "";
				new SmsCodeTask().execute(user_phone_et.getText().toString().trim(), iMei,
						code_value);
			}
			break;
		case R.id.message_tv:// 用户注册协议
			if (notice_dialog != null && !notice_dialog.isShowing()) {
				notice_dialog.show();
			}
			break;
		case R.id.register:// 注册
			Intent intent2 = new Intent(this, RegiterActivity.class);
			startActivity(intent2);
			break;
		case R.id.forget:// 忘记密码
			Intent intent1 = new Intent(this, RePawActivity.class);
			startActivity(intent1);
			break;
		case R.id.clear_edit:
			userName.setText("");
			userName.requestFocus();
			clear_edit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches tabs only when the target panel is hidden, so a repeat tap changes nothing. In each
	 * button, child 0 is the label and child 1 the bar under it; the active tab is coloured blue
	 * and the other grey.
	 */
	private void onTopBtnClick(ViewGroup viewGroup) {
		if (viewGroup.getId() == R.id.acount_login_btn) {
			if (acount_login_ly.getVisibility() != View.VISIBLE) {
				quick_login_ly.setVisibility(View.GONE);
				acount_login_ly.setVisibility(View.VISIBLE);
				((TextView) quick_login_btn.getChildAt(0)).setTextColor(getResources().getColor(
						R.color.color_9));
				quick_login_btn.getChildAt(1).setBackgroundResource(R.color.color_9);
				((TextView) acount_login_btn.getChildAt(0)).setTextColor(getResources().getColor(
						R.color.color_blue));
				acount_login_btn.getChildAt(1).setBackgroundResource(R.color.color_blue);
				message_tv.setVisibility(View.GONE);
				isCodeLogin = false;
				btn_login.setText("登录");
			}
		} else {
			if (quick_login_ly.getVisibility() != View.VISIBLE) {
				quick_login_ly.setVisibility(View.VISIBLE);
				acount_login_ly.setVisibility(View.GONE);
				((TextView) acount_login_btn.getChildAt(0)).setTextColor(getResources().getColor(
						R.color.color_9));
				acount_login_btn.getChildAt(1).setBackgroundResource(R.color.color_9);
				((TextView) quick_login_btn.getChildAt(0)).setTextColor(getResources().getColor(
						R.color.color_blue));
				quick_login_btn.getChildAt(1).setBackgroundResource(R.color.color_blue);
				message_tv.setVisibility(View.VISIBLE);
				clear_edit.setVisibility(View.GONE);
				isCodeLogin = true;
				btn_login.setText("验证并登录");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// setText triggers onTextChanged, which rebuilds the suggestions; the next line hides the
		// list anyway. Focus moves to the password field first.
		paw.requestFocus();
		userName.setText(tip_datas.get(position));
		drop_ls.setVisibility(View.GONE);
	}

	@Override
	public void onDelete(int position) {
		// Removes by value from datas using the row's text, then empties and hides the suggestion
		// list; datas is saved only in onBackPressed.
		datas.remove(tip_datas.get(position));
		userName.setText("");
		paw.setText("");
		tip_datas.clear();
		drop_ls.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Suggestions are history entries that start with the trimmed text. With history
		// ["13800","13911"], typing "139" lists "13911"; typing "13911" gives one exact match,
		// which is dropped, and the list is hidden.
		String content = s.toString().trim();
		tip_datas.clear();
		if (!TextUtils.isEmpty(content)) {
			clear_edit.setVisibility(View.VISIBLE);
			for (String str : datas) {
				if (str.indexOf(content) == 0) {
					tip_datas.add(str);
				}
			}
		} else {
			clear_edit.setVisibility(View.GONE);
		}
		if (tip_datas.size() == 1 && tip_datas.get(0).equals(content)) {
			tip_datas.clear();
			drop_ls.setVisibility(View.GONE);
		} else if (tip_datas.size() == 0) {
			drop_ls.setVisibility(View.GONE);
		} else {
			drop_ls.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// The arrow is reset to the closed state whatever the list shows.
		used.setImageResource(R.drawable.xiajiantou);
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {

	}

	/**
	 * Handles a login outcome from the chat SDK, from handler message 1 or from ReLoginRecever.
	 * Codes 0 and 201 count as success and need result to be set; 100 only reports the code; any
	 * other code dismisses the loading view and clears the "user" store.
	 */
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0 || dwErrorCode == 201) {
			BussinessCenter.selfUserId = dwUserId;
			// The name is read from the field; quick login copies the phone into it before this
			// runs.
			BussinessCenter.selfUserName = userName.getText().toString();
			Dao.getInstance("user").save(this, "userHospitalflag",
					result.getUserHospitalflag() + "");
			Dao.getInstance("user").save(this, "loginName", userName.getText().toString().trim());
			// Quick login empties the password field, so in that case enable_password keeps its
			// previous value.
			if (!TextUtils.isEmpty(paw.getText().toString().trim())) {
				Dao.getInstance("user").save(this, "enable_password",
						paw.getText().toString().trim());
			}
			Dao.getInstance("user").save(this, "login_state", "true");
			Dao.getInstance("user").save(this, "passWord",
					Md5Encrypt.md5("" + paw.getText().toString().trim()));
			Dao.getInstance("user").save(this, "mobileNo", result.getMobileNo() + "");
			Dao.getInstance("user").save(this, "userId", result.getUserId() + "");
			Dao.getInstance("user").save(this, "patientname", result.getPatientname() + "");
			Dao.getInstance("user").save(this, "userName", result.getUsername() + "");
			Dao.getInstance("user").save(this, "receiveFlag", result.getReceiveflag() + "");
			Dao.getInstance("user").save(this, "photo", result.getPhoto() + "");
			Dao.getInstance("user").save(this, "patientName", result.getPatientname() + "");
			Dao.getInstance("user").save(this, "sex", result.getGender() + "");
			Dao.getInstance("user").save(this, "age", result.getAge() + "");
			Dao.getInstance("user").save(this, "cardId", result.getCardid() + "");
			Dao.getInstance("user").save(this, "bindFlag", result.getBindflag() + "");
			Dao.getInstance("user").save(this, "verifstatus", result.getVerifstatus() + "");
			Dao.getInstance("user").save(this, "visitCardNum", result.getVisitcardnum() + "");
			// Stores a "1" marker when the reply has any cards, and an empty value when it has
			// none.
			if (result.getUserCardsInfoList().size() > 0) {
				Dao.getInstance("user").save(this, "userCardsInfoList", "1");
			} else {
				Dao.getInstance("user").save(this, "userCardsInfoList", "");
			}
			// Each card with status "1" is saved under the same "dtb" key, so the last such card
			// in the list is the one kept.
			for (int i = 0; i < result.getUserCardsInfoList().size(); i++) {
				if ("1".equals(result.getUserCardsInfoList().get(i).getStatus())) {
					UserCardsInfo uci = result.getUserCardsInfoList().get(i);
					if (uci != null) {
						Gson gs = new Gson();
						String s = gs.toJson(uci);
						Dao.getInstance("userCardsInfo").save(this, "dtb", s);
					}
				}
			}
			Dao.getInstance("user").save(this, "sessionkey", result.getSessionkey() + "");
			String used = Dao.getInstance("used").getData(this, "used");
			// New names are put in front: history "139" and login "138" give "138,139". The check
			// is a substring test on the whole stored string, so a name already found inside it is
			// not added.
			if (!TextUtils.isEmpty(used) && !used.contains(userName.getText().toString().trim())) {
				String s = userName.getText().toString().trim() + "," + used;
				Dao.getInstance("used").save(this, "used", s);
			} else if (!TextUtils.isEmpty(used)
					&& used.contains(userName.getText().toString().trim())) {
			} else {
				// No history yet: the name becomes the only entry.
				Dao.getInstance("used").save(this, "used", userName.getText().toString().trim());
			}
			if (result.getUcpaasUser() != null) {
				Gson gs = new Gson();
				String s = gs.toJson(result.getUcpaasUser());
				Dao.getInstance("ucpaasUser").save(this, "user", s);
			}
			Dao.getInstance("user").save(this, "dwUserId", dwUserId + "");
			pDialog.missDalog();
			paw.setText("");
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			// Code after finish() still runs in this call; finish only schedules the close.
			finish();
			// Removes the flag set on back navigation.
			Dao.getInstance("user").del(this, "user");
			HomeActivity.flag = false;
			showZl(0);
		} else if (dwErrorCode == 100) {
			// Code 100 leaves the loading view showing and the stored user data untouched.
			AnyChatCode.show(dwErrorCode, this);
			showZl(dwErrorCode);
		} else {
			pDialog.missDalog();
			AnyChatCode.show(dwErrorCode, this);
			// Every other failure clears the whole "user" store.
			Dao.getInstance("user").delAll(this);
			showZl(dwErrorCode);
		}
		// Sent for every outcome, success or failure.
		Intent intent = new Intent(
				"action_authentication");
		sendBroadcast(intent);
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// Codes 0 and 201 are recorded as 0, the same as in a successful login.
		if (dwErrorCode == 0 || dwErrorCode == 201) {
			showZl(0);
		} else {
			showZl(dwErrorCode);
		}
		Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
	}

	/**
	 * Saves the code under "login" in the "anychat" store. It then broadcasts through the
	 * application context with VIDEOCALL set to 0, so the broadcast still goes out after this
	 * activity has finished.
	 */
	public void showZl(int dwErrorCode) {
		// 标记这次登录的错误码
		Dao.getInstance("anychat").save(this, "login", "" + dwErrorCode);
		Intent intent = new Intent("com.renroto.yonhu.reAnyChat");
		intent.putExtra("VIDEOCALL", 0);
		BaseApplication.applicationContext.sendBroadcast(intent);
	}

	@Override
	public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType,
			int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {

	}

	private Thread countThread;

	/**
	 * Each call starts a new thread that posts 121 ticks, from 120 down to 0, one second apart, as
	 * handler message 4. The field keeps only the newest thread, and onDestroy interrupts only
	 * that one.
	 */
	public void updateTextShow() {
		countThread = new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					for (int i = 120; i >= 0; i--) {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = i;
						handler.sendMessage(msg);
						sleep(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		countThread.start();
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
	 * null when the bytes are not an image.
	 */
	private Bitmap base64ToBitmap(String base64Data) {

		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

	}

	/**
	 * getDeviceId needs the phone state permission; without it, the SecurityException is caught
	 * and null is returned.
	 */
	private String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String android_imei = null;
		try {
			android_imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return android_imei;
	}

	/**
	 * Fetches the image code for the device id; the picture replaces the code_img background only
	 * on a non-null reply with error code "00".
	 */
	class GetImageCodeTask extends AsyncTask<String, Integer, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LoginTwoActivity.this);
			return sa.getValidateImage(params[0]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null && "00".equals(result.getErrorcode())) {
				Bitmap bitmap = base64ToBitmap(result.getResponse());
				code_img.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	/**
	 * Requests the SMS code for phone, device id and image code, with a fixed "3" as the second
	 * argument. On "00" it opens the code window and posts message 3 to start the countdown;
	 * otherwise it toasts the server message.
	 */
	class SmsCodeTask extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LoginTwoActivity.this);
			return sa.apiSmsCode(params[0], "3", params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			currentTask = this;
			// The loading view is created once and shared by all tasks, so its text is that of
			// whichever task created it first.
			if (pDialog == null) {
				pDialog = new LoadingView(LoginTwoActivity.this, "正在重新获取验证码，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result == null) {
				Toast.makeText(LoginTwoActivity.this, "验证码发送失败", 300).show();
			} else if ("00".equals(result.getErrorcode())) {
				active = true;
				msg_str = result.getMsg(LoginTwoActivity.this);
				Toast.makeText(LoginTwoActivity.this, "验证码已发送", 300).show();
				handler.sendEmptyMessage(3);
			} else {
				Toast.makeText(LoginTwoActivity.this, result.getMsg(LoginTwoActivity.this), 300)
						.show();
			}
		}
	}

	/**
	 * Quick login by phone, channel id, device id and image code. Reply handling matches
	 * LoginUser, plus copying the phone into the name field and tracking the events.
	 */
	class QuickLoginTask extends AsyncTask<String, Integer, User> {

		@Override
		protected User doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LoginTwoActivity.this);
			return sa.apiQuickLogin(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(LoginTwoActivity.this, "正在登录,请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				if ("00".equals(result.getJsonBean().getErrorcode())) {
					// result must be set before message 1 is handled.
					LoginTwoActivity.this.result = result;
					AndroidUtil.tf = true;
					Intent intent = new Intent("com.renroto.yonhu");
					intent.putExtra("cmd", 2);
					sendBroadcast(intent);
					// The message is handled after this method returns, so the name field already
					// holds the phone when OnAnyChatLoginMessage reads it.
					handler.sendEmptyMessage(1);

					userName.setText(user_phone_et.getText().toString().trim());
					// Both a registration and a login event are tracked for the phone on every
					// successful quick login.
					AppTrackUtils.trackRegist(LoginTwoActivity.this, userName.getText().toString()
							.trim());
					AppTrackUtils
							.trackLogin(LoginTwoActivity.this, userName.getText().toString().trim());
				} else {
					// Failure goes through message 2, which dismisses the loading view and toasts
					// a failure text, followed by the server message when there is one.
					Message msg = new Message();
					msg.what = 2;
					if (result.getJsonBean().getMsg(LoginTwoActivity.this) != null) {
						msg.obj = "登录失败"
								+ result.getJsonBean().getMsg(LoginTwoActivity.this);
					} else {
						msg.obj = "登录失败";
					}
					handler.sendMessage(msg);
				}
			} else {
				// A null reply gets a plain failure toast.
				pDialog.missDalog();
				Toast.makeText(LoginTwoActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Delivers a login result sent to this app. A missing extra reads as 0, which
	 * OnAnyChatLoginMessage treats as success.
	 */
	private class ReLoginRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int dwUserId = intent.getIntExtra("dwUserId", 0);
			int dwErrorCode = intent.getIntExtra("dwErrorCode", 0);
			LoginTwoActivity.this.OnAnyChatLoginMessage(dwUserId, dwErrorCode);
		}

	}

	/**
	 * Password login with name, password and channel id, started from normalLogin.
	 */
	class LoginUser extends AsyncTask<String, String, User> {
		@Override
		protected User doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(LoginTwoActivity.this);
			return sa.apiLoginUser(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(LoginTwoActivity.this, "正在登录,请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				if ("00".equals(result.getJsonBean().getErrorcode())) {
					LoginTwoActivity.this.result = result;
					AndroidUtil.tf = true;
					// The broadcast with cmd 2 goes out before message 1 completes the login.
					Intent intent = new Intent("com.renroto.yonhu");
					intent.putExtra("cmd", 2);
					sendBroadcast(intent);
					handler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = 2;
					if (result.getJsonBean().getMsg(LoginTwoActivity.this) != null) {
						msg.obj = "登录失败"
								+ result.getJsonBean().getMsg(LoginTwoActivity.this);
					} else {
						msg.obj = "登录失败";
					}
					handler.sendMessage(msg);
				}
			} else {
				pDialog.missDalog();
				Toast.makeText(LoginTwoActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
