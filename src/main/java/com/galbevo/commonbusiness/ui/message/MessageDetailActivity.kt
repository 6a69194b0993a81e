/*
 * Shows a message's HTML body in a WebView, with the screen title and body taken from the intent
 * extras "MSG_TITLE" and "MSG_DETAIL". A script injected into the page fixes the viewport and
 * restyles images and paragraphs. A long press on an image or link opens a two-item menu. One item
 * saves the target: it asks for storage permission, downloads the file through Glide and hands it
 * to ImageSaver. The other item copies the URL to the clipboard. Tapping the shop icon passes the
 * "extendColumn" extra to ShopRouter.
 */
package com.galbevo.commonbusiness.ui.message

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.commonbase.util.ImageSaver
import app.util.ToastUtils
import com.galbevo.commonbase.widget.MenuDialog
import com.galbevo.commonbusiness.R
import com.galbevo.commonbusiness.router.ShopRouter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.business_activity_message_detail.*
import java.io.File

/**
 * 消息详情
 */
@Route(path = "/business/msgDetail")
class MessageDetailActivity : BaseActivity(){
    @JvmField
    var extendColumn: String? = null

    /**
     * setContentView must run before initWebView, because webView is looked up from this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_activity_message_detail)
        initStatusBarColor(R.color.common_bg_white, true)
        // A missing title extra falls back to an empty string, so the navigation bar never
        // receives null.
        val title = intent.getStringExtra("MSG_TITLE") ?: ""
        extendColumn = intent.getStringExtra("extendColumn")
        initNavigationBar(true,title)
        initWebView()
    }

    /**
     * Reacts only to ivShop. Clicks from any other view id fall through the when and are ignored.
     */
    fun onClick(v: View) {
        when(v.id){
            R.id.ivShop->{
                ShopRouter.goSchemeWebActivity(extendColumn)
            }
        }
    }

    private fun initWebView() {
        // A missing body extra becomes an empty string, which loads a blank page.
        val msgDetail = intent.getStringExtra("MSG_DETAIL") ?: ""
        val settings = webView.settings
        settings.javaScriptEnabled=true
        //不可缩放
        settings.setSupportZoom(false)
        settings.builtInZoomControls=false
        settings.displayZoomControls=false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Adds a viewport meta tag that pins the scale at 1 and disables user zoom, and clears
        // body padding and margin. It stretches every img to 100% width with auto height.
        // Paragraphs with no img inside get 15px left and right padding, 15px text and grey
        // colour. If the page has neither img nor p, the whole body gets 15px padding instead. For
        // example, a body of plain text ends up with 15px padding on all sides.
        val js = "var meta = document.createElement('meta');\n" +
                "meta.setAttribute('name', 'viewport');\n" +
                "meta.setAttribute('content', 'width=device-width,initial-scale=1, " +
                "maximum-scale=1, minimum-scale=1,user-scalable=0');\n" +
                "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                "var imgs = document.getElementsByTagName('img');\n" +
                "document.body.style.padding = 0;\n" +
                "document.body.style.margin = 0;\n" +
                "var ps = document.getElementsByTagName('p');\n" +
                "if(imgs.length>0){\n" +
                "    for(var i  =0 ;i<imgs.length;i++){\n" +
                "        imgs[i].style.width='100%';\n" +
                "        imgs[i].style.height='auto';\n" +
                "    }\n" +
                "}\n" +
                "for(var i  =0 ;i<ps.length;i++){\n" +
                "    //ps[i].style.padding = \"34px\";\n" +
                "    var img2s = ps[i].getElementsByTagName(\"img\")\n" +
                "    if (img2s.length<=0) {\n" +
                "       ps[i].style.paddingLeft = \"15px\";\n" +
                "       ps[i].style.paddingRight = \"15px\";\n" +
                "       ps[i].style.fontSize = \"15px\";\n" +
                "       ps[i].style.color = \"#666666\";\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "if(imgs.length<=0&&ps.length<=0){\n" +
                "    document.body.style.padding = \"15px\";\n" +
                "    document.body.style.fontSize = \"15px\";\n" +
                "    document.body.style.color = \"#666666\";\n" +
                "}\n"
        // The script runs at page start and again at page finish. At start the document may not
        // yet hold the head, body or content tags, so the run at finish is the one that sees the
        // complete page. Each run appends its own viewport meta tag.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript(js) {}
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webView.evaluateJavascript(js) {}
            }
        }
        // A null base URL means relative links and image paths in the HTML have nothing to resolve
        // against. The long-click listener is attached only after loading begins.
        webView.loadDataWithBaseURL(null,msgDetail, "text/html", "utf-8", null)
        setupLongClickListener()
    }

    // 设置长按监听器
    private fun setupLongClickListener() {
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val hitTestResult = webView.hitTestResult
                // Returning true consumes the long press for images and links. Any other hit type
                // returns false, so the WebView's default handling still applies. For
                // SRC_ANCHOR_TYPE, extra holds the link's URL rather than an image's.
                return when (hitTestResult.type) {
                    WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                        showImageMenu(hitTestResult.extra)
                        true
                    }
                    else -> false
                }
            }
        })
    }

    /**
     * Position 0 saves the image and any other position copies the URL. On the save path the menu
     * closes only when permission is granted, so after a denial it stays open behind the toast.
     */
    private fun showImageMenu(imageUrl: String) {
        val menuDialog = MenuDialog(context)
        val options = arrayOf("保存图片", "拷贝地址")
        menuDialog.setOnItemClickListener(object : MenuDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        RxPermissions(this@MessageDetailActivity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(result: Boolean) {
                                    if (result) {
                                        // The loading indicator shown here is dismissed in both
                                        // Glide callbacks, whether the download succeeds or fails.
                                        showLoading()
                                        menuDialog.hide()
                                        downloadImage(imageUrl)
                                    } else {
                                        ToastUtils.show("没有存储权限")
                                    }
                                }
                            })
                    }

                    else -> {
                        // The URL goes on the clipboard as plain text labelled "text".
                        val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("text", imageUrl)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(context, "拷贝成功", Toast.LENGTH_SHORT).show()
                        menuDialog.hide()
                    }
                }
            }
        })
        menuDialog.setItems(options)
        menuDialog.show()
    }

    // 图片下载逻辑
    private fun downloadImage(url: String) {
        // downloadOnly with submit fetches the file into Glide's disk cache and delivers it as a
        // File, without binding it to any view.
        Glide.with(this)
            .downloadOnly()
            .load(url)
            .listener(object : RequestListener<File> {
                override fun onResourceReady(resource: File?, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    this@MessageDetailActivity.dismissLoading()
                    // The !! throws if Glide reports success with a null file. Returning false
                    // lets Glide go on notifying its target as usual.
                    saveImageFile(resource!!)
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                    this@MessageDetailActivity.dismissLoading()
                    // The toast is posted through runOnUiThread because Glide may call this
                    // listener off the main thread.
                    runOnUiThread { Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show() }
                    return false
                }
            })
            .submit()
    }

    // 保存文件逻辑
    private fun saveImageFile(file: File) {
        ImageSaver.saveImage(file,this)
    }
}
