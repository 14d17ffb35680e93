/*
 * Runnable that deletes every product stored through ProductDao, logging the count first, then
 * calls loadProducts so the fragment's list reflects the emptied store.
 */
package com.common.app.fragment;

import com.common.app.common.Logger;
import com.common.app.dao.ProductDao;

import java.util.List;

class ClearOptionalTask implements Runnable {
    final OptionalFragment optionalFragment;

    ClearOptionalTask(OptionalFragment fragment) {
        optionalFragment = fragment;
    }

    @Override
    public void run() {
        Logger.info("OptionalFrag", "列表清空");
        ProductDao dao = new ProductDao(optionalFragment.activity);
        List datas = dao.findAll();
        Logger.info("OptionalFrag", "列表清空=====" + datas.size());
        dao.deleteAll(datas);
        optionalFragment.loadProducts();
    }
}
