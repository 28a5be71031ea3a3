create or replace function test_items_cursor(result out refcursor, p_code in varchar) as $$
begin
  open result for select ITEM_ID, CODE, NAME from TEST_ITEM where CODE like p_code order by CODE;
end;
$$ language plpgsql
/
create or replace function test_items_and_count(result out refcursor, total out integer, p_code in varchar) as $$
begin
  open result for select CODE from TEST_ITEM where CODE like p_code order by CODE;
  select count(*) into total from TEST_ITEM where CODE like p_code;
end;
$$ language plpgsql
/
create or replace function test_rename_item(p_code in varchar, p_name in varchar) returns void as $$
begin
  update TEST_ITEM set NAME = p_name where CODE = p_code;
end;
$$ language plpgsql
/
create or replace function test_item_count(p_code in varchar, total out integer) as $$
begin
  select count(*) into total from TEST_ITEM where CODE like p_code;
end;
$$ language plpgsql
/
create or replace function test_item_page(p_start integer, p_size integer, p_order varchar, p_code varchar) returns refcursor as $$
declare
  result refcursor;
begin
  open result for select ITEM_ID, CODE, ROW_NO, MAX_ROW_NO from (
    select ITEM_ID, CODE, cast(row_number() over (order by CODE) as integer) as ROW_NO,
           cast(count(*) over () as integer) as MAX_ROW_NO
    from TEST_ITEM where CODE like p_code) rows
    where ROW_NO >= p_start and ROW_NO < p_start + p_size order by ROW_NO;
  return result;
end;
$$ language plpgsql
/
create or replace function test_items_by_code(p_code varchar) returns refcursor as $$
declare
  result refcursor;
begin
  open result for select ITEM_ID, CODE, 1 as ROW_NO, 1 as MAX_ROW_NO from TEST_ITEM where CODE = p_code;
  return result;
end;
$$ language plpgsql
