/*
 * Rope item whose constructor copies every field. getDescription shows weight and length on two
 * lines joined by CRLF, and leaves width and imagePath out of the text.
 */
package com.telsaza.inventory;

public final class Rope implements Describable
{
	public String name;

	public int weight, width, length;

	public String imagePath;
	
	public Rope(String _name, int _weight, int _width, int _length, String _imagePath)
	{
		this.name = _name;
		this.weight = _weight;
		this.width = _width;
		this.length = _length;
		this.imagePath = _imagePath;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String getDescription()
	{
		return "вес: " + this.weight + "кг.\r\n" +
				"длинна: " + this.length + "м.";
	}
}
