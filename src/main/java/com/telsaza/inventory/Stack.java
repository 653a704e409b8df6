/*
 * Counted item storing a name, value, size, count and image path. Its description shows only the
 * count, so count 5 prints the count label, 5 and the piece suffix.
 */
package com.telsaza.inventory;

public final class Stack implements Describable
	{
		public String name;

		public int value, size, count;

		public String imagePath;

		public Stack(String _name, int _value, int _size, int _count, String _imagePath)
		{
			this.name = _name;
			this.value = _value;
			this.size = _size;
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
			return "количество: " + this.count + "шт." ;
		}
	}
