/*
 * Builds the big-image layout for a GDT native ad in three forms: a video form that returns the
 * MediaView paired with the inflated root, an image form that picks one url by pattern type and
 * loads it through ImageLoader, and a form built from GDTAdData. Each form sets the ivContent
 * wrapper's size from the screen width minus 24dp and fills the title text. The video and image
 * forms take the height from the ad's picture aspect ratio, while the GDTAdData form uses a fixed
 * 320:640 ratio. No state is kept between calls, so each call inflates a new view.
 */
package com.dratetia.support.ad.business.provider.bigimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.gdt.provider.GdtAdProviderBase
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.BaseAdView
import com.dratetia.support.clutils.utils.DpUtils
import com.dratetia.support.clutils.utils.SystemUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData

class BigImageAdProvider : GdtAdProviderBase() {

    /**
     * The inflated view is attached to nothing (attachToRoot is false), so the caller has to add
     * it to a parent.
     */
    override fun createVideoView(container: BaseAdView, parent: ViewGroup, ad: NativeUnifiedADData): Pair<MediaView, View> {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.provider_dialog_big_image_gdt_video, parent, false)

        val ivContent = view.findViewById<AdImageWrapperView>(R.id.ivContent)!!
        val mediaView = view.findViewById<MediaView>(R.id.media_view)!!

        val layoutParams = ivContent.layoutParams
        // Width is the display width minus 24dp, for example 1080px at density 3 gives 1080 - 72 =
        // 1008px.
        layoutParams.width = (view.context.resources.displayMetrics.widthPixels - DpUtils.dp(24f)).toInt()
        // Height keeps the picture's aspect ratio at the new width, for example a 1280x720 picture
        // at width 1008 gives 720 * 1008 / 1280 = 567px.
        layoutParams.height = (ad.pictureHeight * layoutParams.width / ad.pictureWidth.toFloat()).toInt()
        ivContent.layoutParams = layoutParams

        view.findViewById<TextView>(R.id.tvAtlasTitle)!!.apply {
            text = ad.title
        }
        // The first element is the MediaView and the second is the root view.
        return Pair(mediaView, view)
    }

    override fun createImageView(
        container: BaseAdView, parent: ViewGroup, ad: NativeUnifiedADData
    ): View? {
        // Pattern types 1 and 4 carry a single image url, type 3 an image list
        val url: String? = when (ad.adPatternType) {
            1 -> ad.imgUrl
            // getOrNull gives null for an empty list, so the blank check below turns that case
            // into a null result.
            3 -> ad.imgList.getOrNull(0)
            4 -> ad.imgUrl
            else -> null
        }
        // When there is no usable url, nothing is inflated and the caller gets null.
        if (url.isNullOrBlank()) {
            return null
        }

        val view =
            LayoutInflater.from(container.context).inflate(R.layout.clad_provider_big_image_ad, parent, false)

        val ivContent = view.findViewById<AdImageWrapperView>(R.id.ivContent)!!
        val layoutParams = ivContent.layoutParams
        // Same width rule as the video form, computed here from SystemUtils and the Int overload
        // of DpUtils.dp.
        layoutParams.width = SystemUtils.getScreenWidth(view.context) - DpUtils.dp(24)
        layoutParams.height = (ad.pictureHeight * layoutParams.width / ad.pictureWidth.toFloat()).toInt()
        ivContent.layoutParams = layoutParams

        // The request targets this ImageView, and the image is loaded with that view's context.
        view.findViewById<ImageView>(R.id.image)!!.run {
            val builder = ImageRequest.Builder()
            builder.url(url)
            builder.into(this)
            ImageLoader.displayImage(context, builder.build())
        }
        view.findViewById<TextView>(R.id.tvAtlasTitle)!!.apply {
            text = ad.title
        }
        return view
    }

    override fun createGdtImageView(container: BaseAdView, parent: ViewGroup, data: GDTAdData): View {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.clad_provider_big_image_ad, parent, false)
        val ivContent = view.findViewById<AdImageWrapperView>(R.id.ivContent)!!
        val layoutParams = ivContent.layoutParams
        // The width is left as the layout sets it. The height is half the screen width minus 24dp,
        // for example (1080 - 72) * 320 / 640 = 504. The multiplication comes before the division,
        // so truncation happens only once.
        layoutParams.height = (SystemUtils.getScreenWidth(view.context) - DpUtils.dp(24)) * 320 / 640
        ivContent.layoutParams = layoutParams

        // The 3 passed to bind matches the pattern type that carries an image list in
        // createImageView.
        ivContent.bind(3, data)
        view.findViewById<ImageView>(R.id.image)!!.run {
            val builder = ImageRequest.Builder()
            // Unlike createImageView, the url here is passed on without a blank check.
            builder.url(data.imageUrl)
            builder.into(this)
            ImageLoader.displayImage(context, builder.build())
        }
        view.findViewById<TextView>(R.id.tvAtlasTitle)!!.apply {
            // The title comes from data.name rather than a title field.
            text = data.name
        }
        return view
    }

}
