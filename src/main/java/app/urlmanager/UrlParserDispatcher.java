/*
 * Picks a merge strategy for each request and forwards the call to it. A null base returns the url
 * unchanged. A url whose text contains "#baseurl_path_size=" goes to a fragment-driven parser.
 * Otherwise the advanced model uses a fixed-prefix parser, and all other urls use the default
 * parser created in init. The two optional parsers are built on first use and share the config
 * given to init.
 */
package app.urlmanager;

import com.meme.android.menetwork.urlmanager.UrlParser;

import okhttp3.HttpUrl;

public class UrlParserDispatcher implements UrlParser {
    private UrlManagerConfig config;
    private UrlParser defaultParser;
    /**
     * Volatile, so a parser published by the locked block is seen fully initialized by threads
     * that skip the lock.
     */
    private volatile  UrlParser prefixParser;
    private volatile  UrlParser fragmentParser;

    @Override
    public void init(UrlManagerConfig urlConfig) {
        this.config = urlConfig;
        this.defaultParser = new DefaultUrlParser();
        this.defaultParser.init(urlConfig);
    }

    @Override
    public HttpUrl parseUrl(HttpUrl baseHttpUrl, HttpUrl pathHttpUrl) {
        if (baseHttpUrl == null) {
            return pathHttpUrl;
        }
        // The test is on the whole url string, so the marker takes priority over the
        // advanced-model setting.
        if(pathHttpUrl.toString().contains("#baseurl_path_size=")) {
            if(fragmentParser == null){
                synchronized (this){
                    if(fragmentParser == null){
                        // The parser is initialized before it is assigned to the field, so no
                        // thread sees an uninitialized one.
                        UrlParser parser = new FragmentUrlParser();
                        parser.init(config);
                        fragmentParser = parser;
                    }
                }

            }
           return fragmentParser.parseUrl(baseHttpUrl,pathHttpUrl);
        } else {
            // The config is read on every call, so switching the advanced model takes effect on
            // the next request.
            if (config.isAdvancedModel()) {
                if(prefixParser == null){
                    synchronized (this){
                        if(prefixParser == null){
                            UrlParser parser = new FixedBaseUrlParser();
                            parser.init(config);
                            prefixParser = parser;
                        }
                    }
                }
                return prefixParser.parseUrl(baseHttpUrl,pathHttpUrl);
            } else {
                return this.defaultParser.parseUrl(baseHttpUrl, pathHttpUrl);
            }
        }
    }
}
