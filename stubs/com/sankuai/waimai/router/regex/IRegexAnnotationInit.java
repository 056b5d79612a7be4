// Stand-in for WMRouter (com.sankuai.waimai.router, not served): registers the regex routes of a
// module into the handler it is given (the app's app.router2.RegexAnnotationHandler). Written from
// the app's callers.
package com.sankuai.waimai.router.regex;

public interface IRegexAnnotationInit {

    void init(Object handler);
}
