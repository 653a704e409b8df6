/*
 * Holds one real-shop entry: the id sent in buy requests, the display name, the prices in game and
 * real money, the category and the params. SellerRadioClickListener treats a price of 0 as not
 * purchasable in that currency.
 */
package com.telsaza.main;

public final class RealShopItem {

    String itemId;
    private String name;
    int gamePrice;
    int realPrice;
    String category;
    String params;
    final RealShop shop;
    public RealShopItem(RealShop realShop, String id, String itemName, int gamePrice, int realPrice, String category, String params)
    {
        shop = realShop;
        itemId = id;
        name = itemName;
        this.gamePrice = gamePrice;
        this.realPrice = realPrice;
        this.category = category;
        this.params = params;
    }

    final String getName() {return name;}
    final int getGamePrice() {return gamePrice;}
    final int getRealPrice() {return realPrice;}
    final String getCategory() {return category;}
}
