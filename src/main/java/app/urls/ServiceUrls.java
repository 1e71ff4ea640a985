/*
 * Holds fixed service and page addresses as public static final String constants, shared across
 * the program without instances or mutable state.
 */
package app.urls;

public class ServiceUrls {
    public static final String servicesApiUrl = "https://services2t.vendor.example/services";
    public static final String loginUrl = "https://newzp.vendor.example/login";
    public static final String wapYishiIndexUrl = "https://wap.clientsite.example/yishixueyuan/index.html";
    public static final String mallIndexUrl = "https://mall.clientsite.example/ui/v3.4/index.html";
    public static final String examStudentUrl = "https://exam.vendor.example/pc/student/student.html?platform=ebook";
    public static final String wapCustomerUrl = "https://wap.clientsite.example/yishixueyuan/customer.html";
    public static final String ythPhoneIndexUrl = "https://yth.vendor.example/ui/phone/index.html";
    /**
     * The push bind and unbind addresses share one path prefix and differ only in the last
     * segment, so moving the push service means changing both.
     */
    public static final String pushBindUserUrl = "https://pm.clientsite.example/westMedicine-jpush/push/bindUser";
    public static final String pushUnBindUserUrl = "https://pm.clientsite.example/westMedicine-jpush/push/unBindUser";
    /**
     * These two base addresses end without a slash, unlike schoolUrl, wapBaseUrl and
     * ossBookBaseUrl, so a path joined by plain concatenation needs its own leading slash.
     */
    public static final String apiBaseUrl = "https://api.clientsite.example";
    public static final String ythBaseUrl = "https://yth.vendor.example";
    /**
     * This address and ownBooksUrl end in a question mark, so appended text becomes the query
     * string and should start directly with a parameter name.
     */
    public static final String ownCustomerUrl = "https://wap.clientsite.example/yishixueyuan/owncustomer.html?";
    public static final String ownBooksUrl = "https://wap.clientsite.example/yishixueyuan/ownbooks.html?";
    /**
     * One query parameter is already set and the string ends in an ampersand, so appended text
     * should be further name=value pairs.
     */
    public static final String surgeryListUrl = "https://thesurgery.clientsite.example/cst-phone/ui/list.html?type=2&";
    /**
     * Here the ampersand follows a hash mark, so appended pairs land in the fragment, which
     * browsers keep client-side and never send to the server.
     */
    public static final String examGettedPapersUrl = "https://exam.vendor.example/pc/student/student.html?platform=ebook&gettedparpers=1#&";
    public static final String schoolUrl = "https://school.vendor.example/";
    public static final String mallIndexV350Url = "https://mall.clientsite.example/ui/v3.5.0/index.html";
    public static final String ossBookBaseUrl = "https://oss-cn-beijing.aliyuncs.com/example-bucket/example_book/";
    public static final String wapBaseUrl = "https://wap.clientsite.example/";
    public static final String mallAgreementUrl = "https://mall.clientsite.example/upload/agreehtml/agreement.html";
    public static final String emptyUrl = "";
}
