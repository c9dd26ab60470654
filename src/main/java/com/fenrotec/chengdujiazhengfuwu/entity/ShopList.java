/*
 * Typed ItemList of shops, filled by ShopItemHandler.
 */
package com.fenrotec.chengdujiazhengfuwu.entity;

public class ShopList extends ItemList<ShopItem> {
}
