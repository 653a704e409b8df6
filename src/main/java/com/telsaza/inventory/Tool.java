/*
 * Tool item whose description shows weight, then condition divided by 10 as a percentage. Integer
 * division drops the remainder, so condition 875 displays 87%.
 */
package com.telsaza.inventory;

public final class Tool implements Describable
{
	public String name;

	public int weight, size, condition;

	public String imagePath = "";
	
	public Tool(String _name, int _weight, int _size, int _condition, String _imagePath)
	{
		this.name = _name;
		this.weight = _weight;
		this.size = _size;
		this.condition = _condition;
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
				"состояние: " + (this.condition / 10) + "%";
	}
}
