<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Tabellen</title>
  <maps>
    <homeID>Tabellen_home</homeID>
    <mapref location="help/Tabellen.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Inhalt</label>
    <type>javax.help.TOCView</type>
    <data>help/TabellenTOC.xml</data>
  </view>
</helpset>
