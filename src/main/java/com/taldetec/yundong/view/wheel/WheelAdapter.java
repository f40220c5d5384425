package com.taldetec.yundong.view.wheel;

/**
 *转轮适配器接口
 */
public interface WheelAdapter {
	
	/**
	 * @return 数据项的数量
	 */
	public int getItemsCount();
    
    /**
     * 返回给定索引的元素
     * @param index 元素索引
     * @return 指定的元素，如果索引无效，则为空
     */
	public String getItem(int index);
	
    /**
     * @return 最大值长度
     */
	public int getMaximumLength();
}
