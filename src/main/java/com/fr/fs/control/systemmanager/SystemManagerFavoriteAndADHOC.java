/*
 * Keeps system-wide favorite nodes in an in-memory map keyed by id, backed by an embedded table
 * that is read from and written to XML configuration. readXML fills the favorite table from a
 * "sysFavorite" child element. init then rebuilds the map from that table's rows, so the table has
 * to be loaded before init runs. Each save or delete rebuilds the whole table from the map and
 * asks the provider to write its resource.
 */
package com.fr.fs.control.systemmanager;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl.ColumnColumn;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 系统收藏夹和即席分析
 */
public class SystemManagerFavoriteAndADHOC implements XMLable {

	private static final long serialVersionUID = 5259276608463171496L;
	
	/**
	 * The single instance, created on the first getInstance call and returned on every later one.
	 */
	private static SystemManagerFavoriteAndADHOC sysFavoriteAndADHOC;
	
	private EmbeddedTableData sysFavoriteTableData;
	
	private EmbeddedTableData sysBITableData;
	
	/**
	 * Maps Long ids to FavoriteNode objects. As a Hashtable it rejects null keys and values.
	 */
	private Map sysFavoriteNode_idMap = new Hashtable();
	
	public static SystemManagerFavoriteAndADHOC getInstance() {
		if(sysFavoriteAndADHOC == null) {
			sysFavoriteAndADHOC = new SystemManagerFavoriteAndADHOC();
		}
		return sysFavoriteAndADHOC;
	}

	@Override
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()) {
			if("sysFavorite".equals(reader.getTagName())) {
				reader.readXMLObject(getSysFavoriteTabledata());
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// An element is written only for a table that has been created, so a favorites table that
		// was never read or saved produces no "sysFavorite" tag.
		if(sysFavoriteTableData != null) {
			writer.startTAG("sysFavorite");
			getSysFavoriteTabledata().writeXML(writer);
			writer.end();
		}
		if(sysBITableData != null) {
			writer.startTAG("sysBINode");
			getSysBITabledata().writeXML(writer);
			writer.end();
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	private EmbeddedTableData getSysFavoriteTabledata() {
		if(sysFavoriteTableData == null) {
			sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);
		}
		return sysFavoriteTableData;
	}
	
	private EmbeddedTableData getSysBITabledata() {
		if(sysBITableData == null) {
			sysBITableData = initEmbeddedTableData(SysBIReportTable.COLUMNS);
		}
		return sysBITableData;
	}
	
	/**
	 * Adds the columns in array order. That order fixes the indices later read with getValueAt, so
	 * column 0 is the id, 1 the type and 2 the entry id for favorites.
	 */
	private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] columns) {
		EmbeddedTableData data = new EmbeddedTableData();
		for(int i = 0; i < columns.length; i ++) {
			data.addColumn(columns[i].getName(), columns[i].getClazz());
		}
		return data;
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		synchronized (this) {
			// initFavoriteMap loads only into an empty map, so the clear is what lets init reload
			// from the table.
			sysFavoriteNode_idMap.clear();
			initFavoriteMap();
		}
	}
	
	/**
	 * 初始化收藏节点
	 */
	private void initFavoriteMap() {
		synchronized (this) {
			if(sysFavoriteNode_idMap.isEmpty()) {
				//从表里得到数据
				EmbeddedTableData sysFavoriteTabledata = getSysFavoriteTabledata();
				int rowCount = sysFavoriteTabledata.getRowCount();
				for(int i = 0; i< rowCount; i++) {
					// The id and entry id columns are stored as strings and parsed back to long.
					// The type cell is cast directly, so it must hold an Integer.
					Long key = new Long(sysFavoriteTabledata.getValueAt(i, 0).toString());
					FavoriteNode fNode = new FavoriteNode(key);
					// 系统收藏节点的用户标记
					fNode.setUserId(-999L);
					fNode.setType((Integer)sysFavoriteTabledata.getValueAt(i, 1));
					fNode.setEntryid(Long.parseLong(sysFavoriteTabledata.getValueAt(i, 2).toString()));
					sysFavoriteNode_idMap.put(key, fNode);
				}
			}
		}
	}
	
	/**
	 * 修改表里面的数据
	 */
	private void saveSysFavoriteTableData() throws Exception {
		// Builds a fresh table instead of editing rows, so row order follows the Hashtable's
		// iteration order rather than insertion order.
		sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);
		Set<Entry<Long, FavoriteNode>> entrys = sysFavoriteNode_idMap.entrySet();
		for(Entry<Long, FavoriteNode> entry : entrys) {
			FavoriteNode favoriteNode = entry.getValue();
			List list = new ArrayList();
			list.add(String.valueOf(favoriteNode.getId()));
			list.add(Integer.valueOf(favoriteNode.getType()));
			list.add(String.valueOf(favoriteNode.getEntryid()));
			sysFavoriteTableData.addRow(list);
		}
		FSConfig.getProviderInstance().writeResource();
	}
	
	/**
	 * 存储收藏节点
	 */
	public void saveFavoriteNode(FavoriteNode fNode) throws Exception {
		synchronized (this) {
			// Takes the smallest unused positive id. With ids {1, 2, 4} the new node gets 3, with
			// an empty map it gets 1, and ids freed by deletion are reused.
			long id = generateID(sysFavoriteNode_idMap);
			fNode.setId(id);
			sysFavoriteNode_idMap.put(new Long(id), fNode);
			
			//把节点信息传入table里
			saveSysFavoriteTableData();
		}
	}
	
	/**
	 * 生成id
	 */
	private long generateID(Map map) {
		// Counts up from 1 until a key is missing, so the cost grows with the number of
		// consecutive ids in use.
		long l = 1;
		while(map.get(new Long(l)) != null) {
			l++;
		}
		return l;
	}
	
	/**
	 * 删除
	 */
	public boolean deleteFavoriteNodeById(long id) throws Exception {
		// Returns true even when no node had this id; the table is rewritten and saved either way.
		sysFavoriteNode_idMap.remove(new Long(id));
		saveSysFavoriteTableData();
		return true;
	}
	
	/**
	 * 查找全部节点
	 */
	public List findSysFavoriteNodes() throws CloneNotSupportedException {
		List list = new ArrayList();
		Set<Entry<Long, FavoriteNode>> entrys = sysFavoriteNode_idMap.entrySet();
		for(Entry<Long, FavoriteNode> entry : entrys){
			FavoriteNode node = entry.getValue();
			// Returns clones rather than the cached nodes themselves.
			list.add((FavoriteNode)node.clone());
		}
		return list;
	}
	
	/**
	 * 收藏节点表
	 */
	private final static class SysFavoriteNodeTable {
		private final static ColumnColumn[] COLUMNS = new ColumnColumn[]{
			new ColumnColumn("id", String.class),
			new ColumnColumn("type", Integer.class),
			new ColumnColumn("entryid", String.class)
		};
	}
	
	/**
	 * 即席分析 表
	 */
	private final static class SysBIReportTable {
		/**
		 * Column layout for the ad hoc analysis table, whose time columns use java.sql.Date.
		 */
		private final static ColumnColumn[] COLUMNS = new ColumnColumn[]{
			new ColumnColumn("id", String.class),
			new ColumnColumn("path", String.class),
			new ColumnColumn("reportName", String.class),
			new ColumnColumn("createTime", Date.class),
			new ColumnColumn("modifyTime", Date.class),
			new ColumnColumn("type", String.class),
			new ColumnColumn("description", String.class)
		};
	}
}
