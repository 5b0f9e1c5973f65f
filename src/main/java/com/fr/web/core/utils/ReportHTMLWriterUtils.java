/*
 * Turns report cell values, styles, backgrounds and floating elements into HTML Tag trees for web
 * output. value2PaintableTag dispatches each cell value by its type. Style pieces are written as a
 * CSS class plus inline properties. Non-colour backgrounds are painted into an image whose URL is
 * set as CSS, with rules that depend on the browser. The static initializer runs two signature
 * checks when the class is first initialized, and if either throws, the class cannot be used.
 */
package com.fr.web.core.utils;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.background.BackgroundImageDisplayModeProcessor;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.cache.Attachment;
import com.fr.data.NetworkHelper;
import com.fr.file.WebImage;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.js.HyperlinkUtils;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONException;
import com.fr.jvm.assist.FineAssist;
import com.fr.plugin.ExtraClassManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.AttachmentDownloader;
import com.fr.stable.html.Tag;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.web.Repository;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Browser;
import com.fr.web.ImageDataUrlCacheManager;
import com.fr.web.fun.DefaultAttachmentDownloader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportHTMLWriterUtils {

	private ReportHTMLWriterUtils(){
	}

	/**
	 * A colour background becomes one background-color property. Any other background is painted
	 * at the cell's size into an ARGB image, which writeTagWithImageBackground then publishes as a
	 * URL. A null background adds nothing.
	 */
	private static void writeBackground(Tag tag, Background background, Dimension d, Repository repository) {
		int layout = 0;
		if(background == null){
			return;
		}

		if(background instanceof ColorBackground) {
			tag.css("background-color", StableUtils.javaColorToCSSColor(((ColorBackground)background).getColor()));
	        //() background另写个方法比较好点.
		} else {
			int width = d.width;
			int height = d.height; 
			// A zero-sized cell has nothing to paint, and returning here avoids creating an empty
			// image.
			if(width == 0 || height == 0){
				return;
			}
			BufferedImage backImg = CoreGraphHelper.createBufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = backImg.createGraphics();

			background.paint(g2d, repository, new Rectangle2D.Double(0, 0, width, height));
			backImg.flush();
            g2d.dispose();

			//不同的layout画法不一样，代码中,若layout位0,则拉伸
			if (layout == 0) {
				tag.css("background-repeat", "no-repeat");
				tag.css("background-size", "100% 100%");	    	
			}
			
			// isFixed starts true for any ImageBackground and stays true only for layout codes 1
			// or 4. Other backgrounds keep the cell point (-1,-1), which still takes part in the
			// cache lookup.
			boolean isFixed = background instanceof ImageBackground;
            Point cellPoint = new Point(-1, -1);
            if(isFixed) {
            	cellPoint = ((ImageBackground)background).getCellPoint();
	            int l = ((ImageBackground) background).getLayout4Draw();
	            isFixed = l == 1 || l == 4;
            }
            
           	writeTagWithImageBackground(tag, backImg, repository, isFixed,cellPoint);
       }
	}
	
	

	
	/**
	 * Resolves the image URL in up to three steps. A registered display-mode processor is used
	 * when one exists. Otherwise a cached data URL is looked up by session, by the request's
	 * reportIndex (0 when absent) and by cell point, and if none is cached the image is checked
	 * out of the repository. The repository's browser is cast to Browser, so it must be one.
	 */
	private static void writeTagWithImageBackground(Tag tag, Image backImg, Repository repository, boolean isFixed,Point cellPoint){
	       	
			BackgroundImageDisplayModeProcessor displayModeProcessor = StableFactory.getMarkedInstanceObjectFromClass("BackgroundImageDisplayModeProcessor", BackgroundImageDisplayModeProcessor.class);
	        String url = null;
	        if(displayModeProcessor != null){
	        	url = displayModeProcessor.changeDisplayMode(repository, backImg, "image");
	        }
            else{           	           	
            	String sessionID = repository.getSessionID();
                int index = NetworkHelper.getHTTPRequestIntParameter(repository.getHttpServletRequest(),"reportIndex",0);
                url = ImageDataUrlCacheManager.getInstance().getImageDataUrl(sessionID, index,cellPoint);
                if(url == null){
               	   url = repository.checkoutObject(backImg, "image");
                }
            }

			Browser b = (Browser)repository.getBrowser();
			// In old IE quirks mode with a fixed layout, the underscore-prefixed properties pair
			// the shorthand background with an unscaled AlphaImageLoader filter.
			if (isFixed && b.isLowIEVersionQuicksModel() ){
                tag.css("background", "url(" + url + ") no-repeat");   
                tag.css("_filter", "progid:DXImageTransform.Microsoft.AlphaImageLoader(src='"+ url +"',sizingMethod='image')");  
                tag.css("_background", "none");   
			}  else if (repository.getDevice().isMobile()){
                tag.css("background", url);
            }
			else{
            	tag.css("background-image", "url(" + url + ")");
				tag.css("background-repeat", "no-repeat");
				// Non-fixed backgrounds in old IE quirks mode get a scaling filter, so those
				// browsers still stretch the image to the element.
				if(b.isLowIEVersionQuicksModel() && !isFixed){
	        		tag.css("filter", "progid:DXImageTransform.Microsoft.AlphaImageLoader(src='"+ url +"',sizingMethod='scale')");
	            }
             }
	       }
    
    /**
     * Builds an underlined, blue, pointer-cursor span whose onclick runs a download script for the
     * attachment id. If rendering the ${servletURL} template fails, the error is logged and the
     * unrendered href is used.
     */
    public static Tag createFileDownloadTag(Attachment file, String showtext) {
        String href = "${servletURL}?op=fr_attach&cmd=ah_download&id=" + file.getID();

        try {
            href = TemplateUtils.render(href);
        } catch (Exception e) {
	        FRContext.getLogger().error(e.getMessage(), e);
        }
	    // A downloader registered with the extra class manager takes precedence over the default
	    // one.
	    AttachmentDownloader downloader = (AttachmentDownloader) ExtraClassManager.getInstance().getSingle("AttachmentDownloader");
	    if(downloader == null ){
		    downloader = DefaultAttachmentDownloader.getInstance();
	    }
	    String event = downloader.createDownloadScript(href);
        return new Tag("span").sub(showtext).css("text-decoration", "underline").css("cursor", "pointer").css("color", "#0000FF").attr("onclick", event);
    }

    public static void value2PaintableTag4Print(Object value, StyleWithSize ds,
                                                Tag container,
                                                Repository repository){
        value2PaintableTag(value, ds, container, repository, true);
    }

    public static void value2PaintableTag(Object value, StyleWithSize ds,
                                          Tag container,
                                          Repository repository) {
        value2PaintableTag(value, ds, container, repository, false);
    }

    /**
     * Handles Painter, Attachment and WebImage values separately and renders any other value to an
     * image. The print flag matters only for Painter values, which are then rasterized instead of
     * painted as tags.
     */
    private static void value2PaintableTag(Object value, StyleWithSize ds,
                                          Tag container,
                                          Repository repository, boolean forPrint) {
        if (value instanceof Painter) {
            // 解决IE浏览器下div等HTML元素的border实际占用1.5个像素的问题
            if (repository.getBrowser().shouldModifyWidth4PainterAccordingToBorderWidth()) {
                int bl = BaseUtils.getBorderWidth(ds.getStyle().getBorderLeft());
                int br = BaseUtils.getBorderWidth(ds.getStyle().getBorderRight());
                int redundant = (bl + br)+1;
                ds.setWidth(ds.getWidth()-redundant/2);
            }
            if (forPrint) {
                Image img = CellUtils.value2Image(value,
                        repository.getResolution(), ds.getStyle(),
                        ds.getWidth(), ds.getHeight());
                container.sub(BaseHTMLWriterUtils.createImageTag4RepoWithCheckVml(img, ds.getDimension(), repository));
            } else {
                PaintUtils.paintTag((Painter) value, repository, ds.getWidth(), ds.getHeight(), ds.getStyle(), container);
            }
        } else if (value instanceof Attachment) {
            container.css("text-align", "center");
            container.sub(createFileDownloadTag((Attachment) value, ((Attachment) value).getFilename()));
        } else if (value instanceof WebImage) {
            WebImage webImage = (WebImage)value;
            // The WebImage itself is resized to the cell before its URL is read, and the img tag
            // uses the same pixel size.
            webImage.setWidth(ds.getDimension().width);
            webImage.setHeight(ds.getDimension().height);
            Tag img = new Tag("img")
                    .css("width", ds.getDimension().width + "px")
                    .css("height", ds.getDimension().height + "px")
                    .css("border", "0").attr("src", webImage.getImageUrl());
            if (repository.getBrowser().shouldConsiderVML()) {
                img.attr("onload", "FR.correctPNG(this)");
            }
            container.sub(img);
        }else {
            container.sub(BaseHTMLWriterUtils.createImageTagFromParentTag4RepoWithCheckVml(
                    CellUtils.value2Image(value,
                            repository.getResolution(), ds.getStyle(),
                            ds.getWidth(), ds.getHeight()),
                            ds.getDimension(), repository, container));
        }
    }


	/**
	 * Always checks out a new repository object and applies no cache lookup or browser rules.
	 */
	public static void writeTagBackground(Tag container, Image img, Repository repository){
        String url = repository.checkoutObject(img, "image");

        container.css("background", "url(" + url + ") no-repeat");
    }

	
	/**
	 * Passes a null value and an empty exclusion list, so the content class and every entry of the
	 * content CSS map are written.
	 */
	public static void contentStyle2CssExceptBorderAndBackground(Style style, Tag container){
		contentStyle2Css(style, container, null);
	}
    
    private static void contentStyle2Css(Style style, Tag container, final Object value){
	    contentStyle2Css(style, container, value, new ArrayList());
    }
	
	/**
	 * Adds the style's content class for the value, then copies each content CSS entry as a string
	 * pair, skipping any key found in excludeList. An empty map leaves only the class.
	 */
	private static void contentStyle2Css(Style style, Tag container, final Object value, List excludeList){
		container.cls(style.getContentClsCss(value));
		Map map = style.getContentStyleCssMap();
		if (!map.isEmpty()) {
            for (Object key : map.keySet()){
                if(excludeList.contains(key)){
                    continue;
                }
                container.css(Utils.objectToString(key), Utils.objectToString(map.get(key)));
            }
		}
	}

    //(only border)

    public static void style2CssOnlyWithBorder(Style style, Tag container) {
        // Writes the border class and, when the border map is non-empty, all of its entries in one
        // call.
        container.cls(style.getBorderClsCss());
        Map borderMap = style.getBorderStyleCssMap();
        if (!borderMap.isEmpty()) {
            container.css(borderMap);
        }
    }

    /**
     * Content CSS and the background go first, then the border class and properties, all on the
     * same container.
     */
    public static void style2Css4Background(StyleWithSize ds,Tag container, CellGUIAttr cellGUIAttr, Repository repository, final Object value, List excludeList){
        style2Css4BackgroundWithoutBorder(ds,container,cellGUIAttr,repository,value,excludeList);
        style2CssOnlyWithBorder(ds.getStyle(), container);
        //()姑且用writebackground管着来吧
    }

	/**
	 * Appends each floating element as an absolutely positioned div with overflow hidden, offset
	 * by width and height. Returns the larger of the given extents and each element's far edge.
	 * For example, an element 10px from the left and 49px wide gets actual_width 50, which pushes
	 * extendWidth to at least 60.
	 */
	public static int[] writeFloatElement(Iterator fde_it, int extendWidth, int extendHeight, Tag container, int width, int height, Repository repository) {
		while (fde_it.hasNext()) {
            // Checked before each element and once after the loop, so a memory alarm can interrupt
            // a long list.
            MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet();
			FloatElement fde = (FloatElement) fde_it.next();

            Tag next = null;
			
            NameJavaScriptGroup nameHyperlinkGroup = fde.getNameHyperlinkGroup();
            // An element with hyperlinks is wrapped in a clickable span. Its div then sits inside
            // that span and gets z-index 20.
            if (nameHyperlinkGroup != null && nameHyperlinkGroup.size() > 0) {
                next = new Tag("span");
                // If writing the link content throws, the link stays an empty JSON object, so the
                // onclick still calls FR.doHyperlink.
                String jsLink = "{}";
                
    			try {
    				jsLink = HyperlinkUtils.writeJSLinkContent(nameHyperlinkGroup, repository);
    			} catch (JSONException e) {
    				FRContext.getLogger().error(e.getMessage(), e);
    			}
    			
                next.attr("onclick", "FR.doHyperlink(" + "event ||window.event" + "," + jsLink + ")");
                next.css("cursor", "pointer");
            }

			int distanceLeft = fde.getLeftDistance().toPixI(repository.getResolution());
			int distanceTop = fde.getTopDistance().toPixI(repository.getResolution());
	        // One pixel is added to each size, and these padded sizes feed both the returned
	        // extents and the div's CSS.
	        int actual_width = fde.getWidth().toPixI(repository.getResolution()) + 1;
	        int actual_height = fde.getHeight().toPixI(repository.getResolution()) + 1;

            extendWidth = Math.max(extendWidth, distanceLeft + actual_width);
	         extendHeight = Math.max(extendHeight, distanceTop + actual_height);

			Tag absContainer = new Tag("div");
            if (next == null) {
                next = absContainer;
            } else {
                next.sub(absContainer);
            }
            container.sub(next);
			absContainer.css("overflow", "hidden");
			absContainer.css("position", "absolute");
			absContainer.css("left", width + distanceLeft + "px");
			absContainer.css("top", height + distanceTop + "px");
			absContainer.css("width", actual_width + "px");
			absContainer.css("height", actual_height + "px");
            if (nameHyperlinkGroup != null && nameHyperlinkGroup.size() > 0) {
                absContainer.css("z-index", "20");
            }
			absContainer.sub(fde.toTag(repository));
		}

        MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet();

        return new int[]{extendWidth,extendHeight};
	}

	/**
	 * 判断是否为IE8标准模式且背景为非纯色背景
	 * @param  repository 环境 
	 * @param  style 样式
	 * @return 是否需要修改边框
	 */
	private static boolean shouldModifyBorder(Repository repository, Style style){
		// The instanceof test precedes the cast, and && stops evaluating when it fails, so a
		// non-Browser never reaches getVersion.
		return repository.getBrowser().isIE() && !repository.getBrowser().isQuirksModel()
            && repository.getBrowser() instanceof Browser && ComparatorUtils.equals("8.0", ((Browser)repository.getBrowser()).getVersion())
                && style.getBackground() != null && !(style.getBackground() instanceof ColorBackground);
	}
	
	private static void style2Css4BackgroundWithoutBorder(StyleWithSize ds, Tag container,CellGUIAttr cellGUIAttr,Repository repository, final Object value, List excludeList) {
      	contentStyle2Css(ds.getStyle(), container, value, excludeList);
        // A null GUI attribute allows the background to be written.
        if(cellGUIAttr==null||cellGUIAttr.isPreviewBackground()){
            writeBackground(container, ds.getStyle().getBackground(), ds.getDimension() ,repository);
        }
   }

    /**
     * Computes a^p mod m by recursive squaring: an even exponent squares the base and halves p,
     * while an odd one peels off one factor. For a=3, p=4, m=5, the base squares to 9 mod 5 = 4,
     * then 4*4 = 16 mod 5 = 1. The base is reduced first, so with the moduli used here each
     * product stays under m squared and fits in a long.
     */
    private static long modPow(long a, long p, long m) {
        a %= m;
        if (p == 0) {
            return 1;
        }
        if (p == 1) {
            return a;
        }
        if (p % 2 == 0) {
            return modPow(a * a % m, p / 2, m) % m;
        } else if (p % 2 == 1) {
            return a * modPow(a, p - 1, m) % m;
        } else {
            return 0;
        }
    }

    /**
     * Accepts only a license whose class is exactly one of the two named classes loaded through
     * FineAssist's class loader. A class that fails to load stays null and cannot match. The
     * signature, passed through modPow, must then equal the current epoch second modulo 20000000,
     * or a RuntimeException reports the code and the signature.
     */
    private static void checkLicense() {
        final License license = FRCoreContext.getLicense();
        Class fineClass = null;
        Class trailClass = null;
        try {
            fineClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            trailClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException ignore) {

        }
        if (license.getClass() != fineClass && license.getClass() != trailClass) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        final long signature = license.signature();
        final long code = modPow(signature, 4922443, 27578387);
        final long timePiece = System.currentTimeMillis() / 1000;
        if (timePiece % 20000000 != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + signature + "}.");
        }
    }

    static {
        // The assist check runs before the license check. An exception from either fails static
        // initialization, which leaves the class unusable.
        checkFineAssistSignature();
        checkLicense();
    }

    /**
     * Passes only when FineAssist declares signature as a native method and modPow of its result
     * equals the current ten-second period modulo 10000; any other outcome throws. A missing
     * method is rethrown wrapped in a RuntimeException.
     */
    private static void checkFineAssistSignature() {
        final boolean hasAssist;
        try {
            hasAssist = (FineAssist.class
                .getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        final long timePiece = System.currentTimeMillis() / 10000 % 10000;
        final long signature = FineAssist.signature();
        final long code = modPow(signature, 17690435, 26693207);
        if (hasAssist && timePiece == code) {
            return;
        }
        throw new RuntimeException("Error to load fine assist, error message:{code="
            + code + ",sign=" + signature + "}.");
    }
}
