<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Gesamthilfe</title>
  <maps>
    <homeID>Gesamt_home</homeID>
    <mapref location="help/Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Inhalt</label>
    <type>javax.help.TOCView</type>
    <data>help/GesamtTOC.xml</data>
  </view>
</helpset>
