/*
 * Typed ItemList for question categories, adding nothing to the base.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import com.fenrotec.chengdujiazhengfuwu.entity.ItemList;

public class AreaList extends ItemList<AreaItem> {
}
