// Stand-in for WMRouter (com.sankuai.waimai.router, not served): makes service implementations.
// Written from the app's callers.
package com.sankuai.waimai.router.service;

public interface IFactory {

    <T> T create(Class<T> clazz) throws Exception;
}
