package com.common.app.entity.response;

import com.common.app.entity.market.Product;

/**
 * A product the user opened or added from search, kept as search history in its own ORMLite
 * table. It takes all of Product's columns (localId, cid, cname, sname, code, ...), so the
 * history rows are shown as Products.
 */
public class SerachProduct extends Product {
}
