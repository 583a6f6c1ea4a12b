/*
 * Shows a privacy agreement dialog with no title bar, taking its title, body and detail text from
 * fragment arguments, with confirm and cancel buttons. The body is either ready HTML from
 * protocol_content_text or is built in parseContent. In both cases formatContent swaps every link
 * for one that opens the URL through a Courier route to the main browser action. Each button
 * dismisses the dialog and then calls the listener given through its setter. These listeners live
 * only in fields, so a recreated fragment has none until they are set again.
 */
package com.dratetia.support.privacy

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierRouteRequest

/**
 * 隐私政策提示
 */
@Keep
class CLPrivacyAgreementDialog : DialogFragment(), View.OnClickListener {

  private var positiveListener: DialogInterface.OnClickListener? = null
  private var negativeListener: DialogInterface.OnClickListener? = null

  /**
   * Reads all URLSpans before changing anything. It then places each replacement at the original's
   * start, end and flags before removing the original, so new spans are never revisited.
   */
  private fun Spannable.formatContent() {
    val end = this.length
    val urlSpans = this.getSpans(0, end, URLSpan::class.java)
    for (urlSpan in urlSpans) {
      val linkUrl = urlSpan.url
      setSpan(
        object : URLSpan(linkUrl) {

          override fun onClick(widget: View) {
            val bd = Bundle()
            bd.putInt("extra_type", 1)
            // url here is the replacement span's own value, the same linkUrl it was built with.
            bd.putString("news_url", url) // url
            Courier.getInstance().startActivity(
              widget.context, CourierRouteRequest.Builder()
                .category("main")
                .action("browser")
                .parameters(bd).build()
            )
          }

          override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#4f91f3") // 链接的字体颜色
            ds.isUnderlineText = false // 去掉下划线
          }
        }, getSpanStart(urlSpan), getSpanEnd(urlSpan), getSpanFlags(urlSpan)
      )
      removeSpan(urlSpan)
    }
  }

  /**
   *
   * @param stringId 文案的内容
   * @param formatArgs 文案需要的格式
   */
  private fun parseContent(
    stringId: Int?, formatArgs: ArrayList<String>?, txtContent: TextView
  ) {
    // Uses the string resource only when both the id and the format args are present, spreading
    // the args into getString. Otherwise it falls back to the built-in text followed by the
    // agreement text.
    val txt = if (stringId != null && formatArgs != null) {
      val content = resources.getString(stringId, *formatArgs.toTypedArray())
      Html.fromHtml(content) as Spannable
    } else {
      val text = "欢迎您使用星途！为帮助您安全使用产品和服务，在您同意并授权的基础上，我们可能会对您的部分个人信息进行收集、使用和共享。请您在使用前务必仔细阅读 "
      val ssb = SpannableStringBuilder(text)
      ssb.append(CLPrivacyAgreement.getAgreementText(activity)).append(" 并确定了解我们对您个人信息的处理规则。")
      ssb as Spannable
    }
    txt.formatContent()
    txtContent.text = txt
    txtContent.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * 直接传入渲染好的内容
   */
  private fun parseContent(content: String, txtContent: TextView) {
    val contentHtml =
      HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY) as Spannable
    contentHtml.formatContent()
    txtContent.text = contentHtml
    txtContent.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * Dismisses with state loss allowed, so a click after state is saved does not throw. It then
   * reports BUTTON_POSITIVE or BUTTON_NEGATIVE; other ids only dismiss.
   */
  override fun onClick(v: View) {
    this.dismissAllowingStateLoss()
    when (v.id) {
      R.id.clp_button_confirm -> {
        positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
      }
      R.id.clp_button_cancel -> {
        negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set in onCreate so the style is in place before the dialog is built.
    setStyle(STYLE_NO_TITLE, R.style.clp_captcha_dialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    val protocolTitle = arguments?.getString("protocol_title", null)
    // Bundle.getInt gives 0 for a missing key, so this is null only when there are no arguments at
    // all.
    val contentId = arguments?.getInt("protocol_content")
    //contentText不为空时，用接口传过来的Dialog具体内容，为空时使用默认的隐私政策
    val contentText = arguments?.getString("protocol_content_text")
    val formatArgs: ArrayList<String>? =
      arguments?.getStringArrayList("content_format_args")
    val des = arguments?.getString("protocol_des")

    val view = inflater.inflate(R.layout.clp_protocol_dialog, container, false)
    view.findViewById<View>(R.id.clp_button_confirm)!!.setOnClickListener(this)
    view.findViewById<View>(R.id.clp_button_cancel)!!.setOnClickListener(this)
    val txtTitle = view.findViewById<TextView>(R.id.cl_textview_title)!!
    if (protocolTitle != null) {
      txtTitle.text = protocolTitle
    } else {
      txtTitle.visibility = View.GONE
    }
    val txtContent = view.findViewById<TextView>(R.id.cl_textview_content)!!

    // A blank string is treated like a missing one and falls back to the resource or default text.
    if (contentText.isNullOrBlank()) {
      parseContent(contentId, formatArgs, txtContent)
    } else {
      parseContent(contentText, txtContent)
    }
    val txtDetail = view.findViewById<TextView>(R.id.cl_textview_detail)!!
    txtDetail.text = des ?: ""
    return view
  }

  override fun onStart() {
    super.onStart()
    val window = dialog?.window
    if (window != null) {
      val display = resources.displayMetrics
      val params = window.attributes
      // Leaves 50 dp of margin on each side. For example, a 1080 px wide screen at density 3 gives
      // 1080 - 300 = 780 px.
      params.width = (display.widthPixels - 100 * display.density).toInt()
      params.gravity = Gravity.CENTER
      window.attributes = params
    }
    // Only outside touches are blocked; back still cancels, and then neither listener is called.
    dialog?.setCanceledOnTouchOutside(false)
  }

  fun setNegativeButtonListener(listener: DialogInterface.OnClickListener) {
    this.negativeListener = listener
  }

  fun setPositiveButtonListener(listener: DialogInterface.OnClickListener) {
    this.positiveListener = listener
  }

}
