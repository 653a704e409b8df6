/*
 * Counted supply item with a grade. The constructor copies every field, and the description
 * reports just the count, never the grade.
 */
package com.telsaza.inventory;

public final class Supply implements Describable
{
	public String name;

	public int grade, count;

	public String imagePath;

	public Supply(String _name, int _grade, int _count, String _imagePath)
	{
		this.name = _name;
		this.grade = _grade;
		this.count = _count;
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
		return "количество: " + this.count + "шт.";
	}
}
