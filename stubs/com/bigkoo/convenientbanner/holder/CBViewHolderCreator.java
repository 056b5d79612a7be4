// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, not served): makes a new Holder for
// each banner page. Written from the app's callers.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    Holder createHolder();
}
