package com.telsaza.main;

public final class RealShopItem {

    String itemId;
    private String name;
    int gamePrice;
    int realPrice;
    String description;
    String image;
    final RealShop shop;
    public RealShopItem(RealShop realShop, String id, String itemName, int price1, int price2, String itemDescr, String itemImg)
    {
        shop = realShop;
        itemId = id;
        name = itemName;
        gamePrice = price1;
        realPrice = price2;
        description = itemDescr;
        image = itemImg;
    }

    final String getName() {return name;}
    final int getGamePrice() {return gamePrice;}
    final int getRealPrice() {return realPrice;}
    final String getDescription() {return description;}
}
