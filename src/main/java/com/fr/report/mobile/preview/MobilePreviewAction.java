/*
 * Answers the getQRCode command for mobile preview: it takes a template path from the reportpath
 * parameter, builds a link that opens that template, draws the link as a QR code and writes a JSON
 * object holding the image as Base64 JPEG text together with the link. When the server was
 * addressed as localhost, the link uses a LAN address of this machine picked from its network
 * interfaces instead.
 */
package com.fr.report.mobile.preview;

import com.fr.base.extension.FileExtension;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Base64;

public class MobilePreviewAction extends ActionNoSessionCMD {

    /**
     * 生成二维码时使用的初始版本
     */
    private static final int QRCODE_VERSION = 14;

    @Override
    public String getCMD() {
        return "getQRCode";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {

        final String sessionID = WebUtils.getHTTPRequestParameter(request, "reportpath");
        // Only paths whose last segment carries one of MobilePreviewService.FILE_EXTENSIONS pass;
        // otherwise the method returns without writing any body.
        if (!checkReportPath(sessionID)) {
            return;
        }

        String link = getUrlLink(request, sessionID);

        final PrintWriter writer = WebUtils.createPrintWriter(response);

        // Version 14 is only the starting version; QRCodeCreateUtils moves to higher versions when
        // the link does not fit.
        BufferedImage qrCodeBufferdImage = QRCodeCreateUtils.getQRCodeBufferdImage(link, QRCODE_VERSION);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(qrCodeBufferdImage, "jpg", baos);
        Base64.Encoder encoder = Base64.getEncoder();
        String base64Data = encoder.encodeToString(baos.toByteArray());

        JSONObject jo = JSONObject.create();
        jo.put("base64Text", base64Data);
        jo.put("link", link);
        writer.print(jo);
        writer.flush();
        writer.close();
    }

    private boolean checkReportPath(String path) {
        // Only the last segment is tested, so a/b/sales.cpt is judged on sales.cpt; a path that
        // splits into nothing fails.
        String[] paths = StableUtils.pathSplit(path);
        if (paths.length > 0) {
            String ext = paths[paths.length - 1];
            for (FileExtension fileExtension : MobilePreviewService.FILE_EXTENSIONS) {
                if (fileExtension.matchExtension(ext)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 得到当前的地址链接
     *
     * @param request    请求
     * @param sessionID 模板的路径 待解析
     * @return 含模板路径参数的链接
     */
    public String getUrlLink(HttpServletRequest request, String sessionID) throws Exception {

        // A type of 1 maps to WRITE and gives op=write; 0 or any other number maps to PAGE and
        // gives op=h5.
        int intParameter = WebUtils.getHTTPRequestIntParameter(request, "type");
        final PreviewType typeByValue = PreviewType.getTypeByValue(intParameter);

        StringBuffer url = new StringBuffer();
        // The localhost check compares the exact server name; any other host name or address is
        // kept as the request sent it.
        final String localHost = ComparatorUtils.equals("localhost", request.getServerName()) ?
                getLocalHostAddress() : request.getServerName();

        url.append(request.getScheme()).append("://")
                .append(localHost).append(":")
                .append(request.getServerPort())
                .append(request.getRequestURI()).append("?")
                .append("viewlet").append("=")
                .append(URLEncoder.encode(CodeUtils.cjkEncode(sessionID), "UTF-8"));

        if (ComparatorUtils.equals(typeByValue, PreviewType.WRITE)) {
            url.append("&op=write");
        } else {
            url.append("&op=h5");
        }

        return url.toString();
    }


    /**
     * 获取本机IP地址
     *
     * @return String
     * @throws Exception
     */
    private String getLocalHostAddress() throws Exception {
        try {
            List<String> addressList = new ArrayList<String>();
            // Scans every interface and address: the first qualifying address on a wlan interface
            // is returned at once, otherwise the first qualifying address found is used.
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (isLocalIP(inetAddress, networkInterface.getName(), networkInterface.getDisplayName())) {
                        if (isWifi(networkInterface.getName())) {
                            return inetAddress.getHostAddress();
                        } else {
                            addressList.add(inetAddress.getHostAddress());
                        }

                    }
                }
            }

            // With no qualifying address, get(0) throws; the catch logs it and the link gets an
            // empty host.
            return addressList.get(0);

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Get Local IP Failed");
            return "";
        }
    }


    private boolean isLocalIP(InetAddress inetAddress, String name, String displayName) {
        // Qualifying means site-local, not loopback, IPv4 (no colon in its text form), not on a
        // virbr0 interface and not on one whose display name mentions VMware or VirtualBox.
        return inetAddress.isSiteLocalAddress()
                && !inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1
                && isNotVirbr(name)
                && isNotVirture(displayName);
    }

    private boolean isNotVirbr(String name) {
        if (StringUtils.isEmpty(name)) {
            return true;
        } else {
            return name.toLowerCase().indexOf("virbr0") == -1;
        }
    }

    private boolean isWifi(String addressName) {
        if (StringUtils.isEmpty(addressName)) {
            // An interface without a name counts as wifi, so a qualifying address on it is
            // returned immediately.
            return true;
        }
        String lowerCaseName = addressName.toLowerCase();
        return lowerCaseName.indexOf("wlan") != -1;
    }

    private static boolean isNotVirture(String name) {
        if (StringUtils.isEmpty(name)) {
            return true;
        }
        return name.toLowerCase().indexOf("vmware") == -1
                && name.toLowerCase().indexOf("virtualbox") == -1;
    }

    private enum PreviewType {
        PAGE(0), WRITE(1);

        private int value;

        PreviewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PreviewType getTypeByValue(int value) {
            for (PreviewType t : values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return PAGE;
        }
    }

}
